package pdfpages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One item per PDF page: the page is rendered when it is bound, shown, and kept as a JPEG in the
 * cache so it can be translated. pageFiles holds that JPEG per page, null until it is rendered.
 */
public final class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageHolder> {

    /** Pages are rendered at twice their size in points (144 dpi), enough for text recognition. */
    private static final int SCALE = 2;

    public final PdfRenderer renderer;
    public final List<File> pageFiles;

    public PdfPageAdapter(PdfRenderer renderer) {
        this.renderer = renderer;
        this.pageFiles = new ArrayList<>(Collections.nCopies(renderer.getPageCount(), (File) null));
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        Bitmap bitmap;
        // the renderer opens one page at a time
        try (PdfRenderer.Page page = renderer.openPage(position)) {
            bitmap = Bitmap.createBitmap(page.getWidth() * SCALE, page.getHeight() * SCALE, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        holder.pageView.setImageBitmap(bitmap);
        if (pageFiles.get(position) == null) {
            File file = new File(holder.itemView.getContext().getCacheDir(), "pdf_page_" + position + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                pageFiles.set(position, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return pageFiles.size();
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView pageView;

        PageHolder(View itemView) {
            super(itemView);
            pageView = itemView.findViewById(R.id.iv_pdf_page);
        }
    }
}
