/*
 * A node with kind 1 that starts at index 0, level 1 and the secondary color.
 */
package parse;

import pdf.PdfColor;

public final class BranchNode extends Node
{
    public int index;

    public int level;

    public PdfColor color;

    public BranchNode()
    {
        this.index = 0;
        this.level = 1;
        this.color = PdfColor.SECONDARY;

        super.kind = 1;
    }
}
