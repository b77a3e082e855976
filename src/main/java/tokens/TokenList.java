package tokens;

import java.util.List;

/**
 * Keeps the caller's list itself, not a copy, together with isFinal.
 */
public final class TokenList
{
    public final List<String> words;
    public final boolean isFinal;

    public TokenList(final List words, final boolean isFinal)
    {
        this.words = words;
        this.isFinal = isFinal;
    }
}
