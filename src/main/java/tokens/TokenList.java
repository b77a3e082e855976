package tokens;

import java.util.List;

/**
 * Keeps the caller's list itself, not a copy, together with flag.
 */
public final class TokenList
{
    public final List<String> tokens;
    public final boolean flag;

    public TokenList(final List tokens, final boolean flag)
    {
        this.tokens = tokens;
        this.flag = flag;
    }
}
