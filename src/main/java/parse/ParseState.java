/*
 * Holds mutable parse state: a list of nodes, a BranchNode and a LeafNode, two colors, a Settings
 * object, and the offsets, scales and divisors that mapX and mapY use to turn integer coordinates
 * into floats. copyFrom and the copy constructor share the stack, node list, point, branch, leaf
 * and settings objects with the source while copying the plain values and color references.
 * Changes made through those shared objects therefore show in both states.
 */
package parse;

import java.util.ArrayList;
import java.util.Stack;

import pdf.PdfColor;

public final class ParseState
{
    public int mode;
    public int scale;

    public ArrayList<Node> nodes;

    public Point2 point;

    public BranchNode branch;
    public LeafNode leaf;

    public Settings settings;

    public PdfColor colorA;
    public PdfColor colorB;

    public float scaleX;
    public float scaleY;

    public int x;
    public int option;
    public int originX;
    public int y;
    public int divisorX;
    public int divisorY;

    public Stack<ParseState> stack;

    public ParseState()
    {
        this.stack = new Stack();

        this.nodes = new ArrayList();

        this.point = new Point2(0, 0);

        this.branch = new BranchNode();

        this.leaf = new LeafNode();

        this.settings = new Settings();

        this.colorA = PdfColor.PRIMARY;
        this.colorB = PdfColor.SECONDARY;

        this.mode = 2;
        this.scale = 1;

        this.x = 1;
    }

    // Reuses the first free slot, otherwise appends
    public void addNode(final Node node)
    {
        for (int index = 0; index < this.nodes.size(); index++) {
            if (this.nodes.get(index) == null) {
                this.nodes.set(index, node);

                return;
            }
        }

        this.nodes.add(node);
    }

    public float mapX(final int x)
    {
        // Example: originX 100, scaleX 2 and divisorX 50 map x 150 to (150 - 100) * 2 / 50 = 2.0.
        return (((float) x - this.originX) * this.scaleX) / this.divisorX;
    }

    public float mapY(final int y)
    {
        // Flips the axis: a y equal to the y field maps to scaleY, and the y field plus divisorY
        // maps to 0.
        return (1.0F - ((float) y - this.y) / this.divisorY) * this.scaleY;
    }

    public boolean isFinished()
    {
        // Autoboxes x and compares it with 0. The constructor sets x to 1, so a new state is not
        // finished.
        return Integer.valueOf(0).equals(this.x);
    }

    public void copyFrom(final ParseState other)
    {
        this.stack = other.stack;
        this.nodes = other.nodes;
        this.point = other.point;
        this.branch = other.branch;
        this.leaf = other.leaf;
        this.settings = other.settings;

        this.colorA = other.colorA;
        this.colorB = other.colorB;

        this.mode = other.mode;
        this.scale = other.scale;
        this.option = other.option;
        this.x = other.x;
        this.originX = other.originX;
        this.y = other.y;
        this.divisorX = other.divisorX;
        this.divisorY = other.divisorY;
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
    }

    public ParseState(final ParseState other)
    {
        this.copyFrom(other);
    }
}
