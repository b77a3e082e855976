/*
 * Relays every RenderListener callback to each listener in its list, in insertion order, passing
 * the arguments through unchanged. One object can then be registered with a writer while several
 * page, paragraph, chapter, section, document and annotation handlers all receive the events.
 * Every callback is a plain loop over the same list, so an exception thrown by one listener stops
 * the remaining listeners from getting that event.
 */
package app.dispatch;

import java.util.ArrayList;

import document.PdfDocument;
import document.PdfPage;
import document.PdfRect;

import render.PdfWriter;
import render.RenderListener;

public final class CompositeListener implements RenderListener {
    /**
     * Public and mutable, so entries can also be added directly. A listener added twice gets each
     * event twice, and a null entry makes every dispatch throw NullPointerException when the loop
     * reaches it.
     */
    public ArrayList<RenderListener> listeners = new ArrayList<RenderListener>();

    @Override
    public final void onPageStart(PdfWriter writer, PdfDocument doc,
                                  float y, int aIndex, PdfPage aPage) {
        // ArrayList's iterator fails fast, so a listener that adds to this list from inside a
        // callback causes ConcurrentModificationException.
        for(RenderListener listener:listeners){
            listener.onPageStart(writer, doc, y, aIndex, aPage);
        }
    }

    @Override
    public final void onParagraphStart(PdfWriter writer, PdfDocument doc, float y) {
        for(RenderListener listener:listeners){
            listener.onParagraphStart(writer, doc, y);
        }
    }

    @Override
    public final void onParagraphEnd(PdfWriter writer, PdfDocument doc, float y) {
        for(RenderListener listener:listeners){
            listener.onParagraphEnd(writer, doc, y);
        }
    }

    @Override
    public final void onChapterStart(PdfWriter writer, PdfDocument doc, float previousPageY) {
        for(RenderListener listener:listeners){
            listener.onChapterStart(writer, doc, previousPageY);
        }
    }

    @Override
    public final void onChapterEnd(PdfWriter writer, PdfDocument doc) {
        for(RenderListener listener:listeners){
            listener.onChapterEnd(writer, doc);
        }
    }

    @Override
    public final void onPageEnd(PdfWriter writer, PdfDocument doc, float y, PdfPage aPage) {
        for(RenderListener listener:listeners){
            listener.onPageEnd(writer, doc, y, aPage);
        }
    }

    @Override
    public final void onCloseDocument(PdfWriter writer, PdfDocument doc) {
        for(RenderListener listener:listeners){
            listener.onCloseDocument(writer, doc);
        }
    }

    @Override
    public final void onOpenDocument(PdfWriter writer, PdfDocument doc) {
        for(RenderListener listener:listeners){
            listener.onOpenDocument(writer, doc);
        }
    }

    @Override
    public final void onSectionStart(PdfWriter writer, PdfDocument document, float originPageY) {
        for(RenderListener listener:listeners){
            listener.onSectionStart(writer, document, originPageY);
        }
    }

    @Override
    public final void onSectionEnd(PdfWriter writer, PdfDocument document) {
        for(RenderListener listener:listeners){
            listener.onSectionEnd(writer, document);
        }
    }

    @Override
    public final void onChunkAnnotation(PdfWriter writer, PdfDocument document, PdfRect pdfRect, String action){
        for(RenderListener listener:listeners){
            listener.onChunkAnnotation(writer, document, pdfRect, action);
        }
    }

    /**
     * Appends without checking for null or duplicates; the new listener receives events from the
     * next dispatch onward.
     */
    public final void addListener(RenderListener listener) {
        listeners.add(listener);
    }
}
