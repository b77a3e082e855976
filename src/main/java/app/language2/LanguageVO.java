/*
 * Language description whose fields are fixed at construction except nameInCurrentRegion, which
 * starts null and may be set later by callers.
 */
package app.language2;

import java.util.Objects;

public final class LanguageVO {
    public final String name;
    public final String code;
    public final String nameInCountry;
    public final boolean offlineAvailable;
    public String nameInCurrentRegion;

    public LanguageVO(String name, String code, String nameInCountry, boolean offlineAvailable) {
        this.name = name;
        this.code = code;
        this.nameInCountry = nameInCountry;
        this.offlineAvailable = offlineAvailable;
        this.nameInCurrentRegion = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanguageVO)) return false;
        
        LanguageVO that = (LanguageVO) o;
        // Equality also compares nameInCurrentRegion, so two objects that differ only in that
        // field are unequal.
        return Objects.equals(name, that.name) && 
               Objects.equals(code, that.code) && 
               Objects.equals(nameInCountry, that.nameInCountry) && 
               offlineAvailable == that.offlineAvailable && 
               Objects.equals(nameInCurrentRegion, that.nameInCurrentRegion);
    }

    @Override
    public final int hashCode() {
        // nameInCurrentRegion is left out of the hash, so setting it later does not change the
        // hash of an object already stored in a hash-based collection.
        return Objects.hash(name, code, nameInCountry, offlineAvailable);
    }

    @Override
    public final String toString() {
        return "LanguageVO(" +
                "name=" + name + ", " +
                "code=" + code + ", " +
                "nameInCountry=" + nameInCountry + ", " +
                "offlineAvailable=" + offlineAvailable + ", " +
                "nameInCurrentRegion=" + nameInCurrentRegion + ")";
    }
}
