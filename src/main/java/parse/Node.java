/*
 * Base node whose kind field is 0 until a subclass overwrites it.
 */
package parse;

public class Node
{
    public int kind;

    public Node()
    {
        this.kind = 0;
    }
}
