/*
 * Keeps scanned document pages as DocPageModel rows in LitePal alongside their image files on
 * disk. addOnePage numbers each new page after the last stored row. updateOnePage swaps a page's
 * image file and rewrites its filter, rotation and crop corners. Crop corners are stored as four
 * JSON strings of CropPoint that getCropPoint parses back, and a missing or partial set of four is
 * stored as column defaults and read back as null. clearCache drops every row and empties the
 * document_page and document_raw folders under the app's data directory.
 */
package com.telmetia.translator.manager;

import android.graphics.Point;
import android.text.TextUtils;

import com.telmetia.translator.model.DocPageModel;

import core.AppContextHolder;

import storage.FileUtils;

import java.io.File;
import java.util.List;

import com.google.gson.Gson;

import org.litepal.LitePal;

public class DocPageManager {
    public static void clearCache() {
        removeAllPages();
        // Both folders sit under the directory that FileUtils derives from the app's data dir.
        String directory = FileUtils.getDirectory(AppContextHolder.instance.dataDir)
                .getAbsolutePath();
        StringBuilder toString = new StringBuilder();
        toString.append(directory);
        toString.append(File.separator);
        toString.append("document_page");
        String toString2 = toString.toString();
        File file = new File(toString2);
        File[] listFiles;
        if (file.exists()) {
            // listFiles returns null when the path is not a readable directory, and delete on a
            // non-empty subfolder fails, so only plain files directly inside are removed.
            listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    file2.delete();
                }
            }
        }
        toString = new StringBuilder();
        toString.append(directory);
        toString.append(File.separator);
        toString.append("document_raw");
        toString2 = toString.toString();
        file = new File(toString2);
        if (file.exists()) {
            listFiles = file.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    listFiles[i].delete();
                }
            }
        }
    }

    public static void addOnePage(String rawFile, String file, DocColorFilterType colorFilterType,
                                  float rotateDegree, Point[] points) {
        // findLast returns the row with the highest id, so the new pageId is one past that row's
        // pageId, or 1 for an empty table. For example, if the last row has pageId 5, the new page
        // gets 6.
        DocPageModel docPageModel = (DocPageModel) LitePal.findLast(DocPageModel.class);
        DocPageModel docPageModel2 = new DocPageModel();
        docPageModel2.setCreateTime(System.currentTimeMillis());
        docPageModel2.setFile(file);
        if (docPageModel != null) {
            docPageModel2.setPageId(docPageModel.getPageId() + 1);
        } else {
            docPageModel2.setPageId(1);
        }
        docPageModel2.setRawFile(rawFile);
        docPageModel2.setColorFilter(colorFilterType.getId());
        // Zero rotation is not passed to the setter but marked with setToDefault, LitePal's way of
        // writing a field's default value.
        if (rotateDegree != 0.0f) {
            docPageModel2.setRotateDegree(rotateDegree);
        } else {
            docPageModel2.setToDefault("rotateDegree");
        }
        // Any array that does not hold exactly four corners clears all four columns, so a stored
        // crop is either complete or absent.
        if (points == null || points.length != 4) {
            docPageModel2.setToDefault("point1");
            docPageModel2.setToDefault("point2");
            docPageModel2.setToDefault("point3");
            docPageModel2.setToDefault("point4");
        } else {
            // Corners 0 to 3 go to point1 to point4 as Gson JSON of a CropPoint holding that
            // corner's x and y.
            Gson jsonMapper = new Gson();
            docPageModel2.setPoint1(jsonMapper.toJson(new CropPoint(points[0].x, points[0].y)));
            docPageModel2.setPoint2(jsonMapper.toJson(new CropPoint(points[1].x, points[1].y)));
            docPageModel2.setPoint3(jsonMapper.toJson(new CropPoint(points[2].x, points[2].y)));
            docPageModel2.setPoint4(jsonMapper.toJson(new CropPoint(points[3].x, points[3].y)));
        }
        docPageModel2.save();
    }

    /**
     * The page's image goes with its row, since exports list the page folder. The raw file may
     * be a gallery picture, so it stays.
     */
    public static void deletePage(long id) {
        // The image file is removed before the row, and the id must exist because getPage's result
        // is used without a null check.
        new File(getPage(id).getFile()).delete();
        LitePal.delete(DocPageModel.class, id);
    }

    /**
     * Returns null unless all four columns hold text. Otherwise it rebuilds the corners in the
     * point1 to point4 order that addOnePage and updateOnePage write.
     */
    public static Point[] getCropPoint(DocPageModel docPageModel) {
        String point1 = docPageModel.getPoint1();
        String point2 = docPageModel.getPoint2();
        String point3 = docPageModel.getPoint3();
        String point4 = docPageModel.getPoint4();
        if (TextUtils.isEmpty(point1) || TextUtils.isEmpty(point2) || TextUtils.isEmpty(point3) ||
                TextUtils.isEmpty(point4)) {
            return null;
        }
        Point[] pointArr = new Point[4];
        Gson jsonMapper = new Gson();
        CropPoint cropPoint = (CropPoint) jsonMapper.fromJson(point1, CropPoint.class);
        pointArr[0] = new Point(cropPoint.getX(), cropPoint.getY());
        // point1 is reused as the string being parsed for each later corner.
        point1 = point2;
        cropPoint = (CropPoint) jsonMapper.fromJson(point1, CropPoint.class);
        pointArr[1] = new Point(cropPoint.getX(), cropPoint.getY());
        point1 = point3;
        cropPoint = (CropPoint) jsonMapper.fromJson(point1, CropPoint.class);
        pointArr[2] = new Point(cropPoint.getX(), cropPoint.getY());
        point1 = point4;
        cropPoint = (CropPoint) jsonMapper.fromJson(point1, CropPoint.class);
        pointArr[3] = new Point(cropPoint.getX(), cropPoint.getY());
        return pointArr;
    }

    public static DocPageModel getPage(long id) {
        return LitePal.find(DocPageModel.class, id);
    }

    public static List<DocPageModel> listPages() {
        // Sorted by pageId rather than row id, so pages come back in their numbered order.
        return LitePal.order("pageId asc").find(DocPageModel.class);
    }

    public static int pageCount() {
        return LitePal.count(DocPageModel.class);
    }

    public static void removeAllPages() {
        LitePal.deleteAll(DocPageModel.class);
    }

    public static void update(DocPageModel docPageModel) {
        // Writes the model's current field values to the row that has the model's own id.
        docPageModel.update(docPageModel.getId());
    }

    public static void updateOnePage(DocPageModel docPageModel, String newFile,
                                     DocColorFilterType colorFilterType, float rotateDegree, Point[] points) {
        // The old image is deleted before the new path is stored. The raw file is left untouched.
        String file = docPageModel.getFile();
        File file2 = new File(file);
        if (file2.exists()) {
            file2.delete();
        }
        docPageModel.setFile(newFile);
        docPageModel.setColorFilter(colorFilterType.getId());
        // LitePal updates skip fields holding their type's default, so setToDefault is needed to
        // actually write a zero rotation or clear the corners.
        if (rotateDegree != 0.0f) {
            docPageModel.setRotateDegree(rotateDegree);
        } else {
            docPageModel.setToDefault("rotateDegree");
        }
        if (points == null || points.length != 4) {
            docPageModel.setToDefault("point1");
            docPageModel.setToDefault("point2");
            docPageModel.setToDefault("point3");
            docPageModel.setToDefault("point4");
        } else {
            Gson jsonMapper = new Gson();
            docPageModel.setPoint1(jsonMapper.toJson(new CropPoint(points[0].x, points[0].y)));
            docPageModel.setPoint2(jsonMapper.toJson(new CropPoint(points[1].x, points[1].y)));
            docPageModel.setPoint3(jsonMapper.toJson(new CropPoint(points[2].x, points[2].y)));
            docPageModel.setPoint4(jsonMapper.toJson(new CropPoint(points[3].x, points[3].y)));
        }
        docPageModel.update(docPageModel.getId());
    }

    /**
     * Gson reads and writes its fields directly, giving JSON objects with x and y keys.
     */
    public static class CropPoint {
        private int x;
        private int y;

        public CropPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
