/*
 * Mutable record for one sentence: four strings and an int, each a public field also reachable
 * through a getter and setter.
 */
package dev.support.library.google.models;

public class OldSentence {

    public String orig ;

    public String trans ;

    public String translit ;

    public String src_translit ;

    /**
     * backend starts at 0 and the strings start null until set, since nothing is initialized here.
     */
    public int backend ;

    /**
     * Accessors read and write the fields directly with no checks.
     */
    public int getBackend() {
        return backend;
    }

    public String getOrig() {
        return orig;
    }

    public String getSrc_translit() {
        return src_translit;
    }

    public String getTrans() {
        return trans;
    }

    public String getTranslit() {
        return translit;
    }

    public void setBackend(int backend) {
        this.backend = backend;
    }

    public void setOrig(String orig) {
        this.orig = orig;
    }

    public void setSrc_translit(String src_translit) {
        this.src_translit = src_translit;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public void setTranslit(String translit) {
        this.translit = translit;
    }
}
