/*
 * A node with kind 2 that starts with count 0 and the primary color.
 */
package parse;

import pdf.PdfColor;

public final class LeafNode extends Node
{
    public int count;

    public PdfColor color;

    public LeafNode()
    {
        this.count = 0;
        this.color = PdfColor.PRIMARY;

        super.kind = 2;
    }
}
