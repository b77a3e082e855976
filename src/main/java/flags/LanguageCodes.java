package flags;

import com.aresmob.scantranslator.R;

/**
 * Flag drawable of each stored language code (Locale.toString() form), looked up by field name.
 * Field a is the flag of a code with no field of its own.
 */
public final class LanguageCodes {
    public static final int a = R.drawable.flag_default;
    public static final int ar = R.drawable.flag_ar;
    public static final int de = R.drawable.flag_de;
    public static final int en = R.drawable.flag_en;
    public static final int es = R.drawable.flag_es;
    public static final int fr = R.drawable.flag_fr;
    public static final int he = R.drawable.flag_he;
    public static final int iw = R.drawable.flag_he;
    public static final int hi = R.drawable.flag_hi;
    public static final int id = R.drawable.flag_id;
    public static final int it = R.drawable.flag_it;
    public static final int ja = R.drawable.flag_ja;
    public static final int ko = R.drawable.flag_ko;
    public static final int nl = R.drawable.flag_nl;
    public static final int pl = R.drawable.flag_pl;
    public static final int pt = R.drawable.flag_pt;
    public static final int ru = R.drawable.flag_ru;
    public static final int sv = R.drawable.flag_sv;
    public static final int th = R.drawable.flag_th;
    public static final int tr = R.drawable.flag_tr;
    public static final int vi = R.drawable.flag_vi;
    public static final int zh = R.drawable.flag_zh;
    public static final int zh_CN = R.drawable.flag_zh;
    public static final int zh_TW = R.drawable.flag_zh_tw;
}
