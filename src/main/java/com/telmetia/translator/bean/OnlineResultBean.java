/*
 * Gson target shaped like ResultBean: its result field uses ResultBean's nested description class,
 * so parsing fills ResultBean objects and follows their key mappings. It also declares its own
 * nested description and LanguageBean classes with the same uppercase keys.
 */
package com.telmetia.translator.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineResultBean {

    /**
     * This field is typed as ResultBean.TravelCityDescriptionBean, so editing the nested classes
     * below does not change how result is parsed.
     */
    public ResultBean.TravelCityDescriptionBean result;

    public ResultBean.TravelCityDescriptionBean getResult() {
        return result;
    }

    public void setResult(ResultBean.TravelCityDescriptionBean result) {
        this.result = result;
    }

    public static class TravelCityDescriptionBean {

        /**
         * The elements are ResultBean's LanguageBean, not the LanguageBean declared just below.
         */
        public List<ResultBean.TravelCityDescriptionBean.LanguageBean> langData;

        public List<ResultBean.TravelCityDescriptionBean.LanguageBean> getLangData() {
            return langData;
        }

        public void setLangData(List<ResultBean.TravelCityDescriptionBean.LanguageBean> langData) {
            this.langData = langData;
        }

        public static class LanguageBean {
            @SerializedName("SCENE_PARENT_NAME")
            public String languageCategary;
            /**
             * Kept as a plain string; if the JSON holds an object or array under this key, Gson
             * throws instead of converting it.
             */
            @SerializedName("SCENE_PARENT_SCENE")
            public String descriptionBean;
            @SerializedName("SCENE_PARENT_ID")
            public int languageCategaryId;
            /**
             * LANGUAGE_FLAG is read as an int. A non-numeric string there makes Gson throw
             * JsonSyntaxException, and a missing key leaves 0.
             */
            @SerializedName("LANGUAGE_FLAG")
            public int sourceLanguage;

            public String getDescriptionBean() {
                return descriptionBean;
            }

            public String getLanguageCategary() {
                return languageCategary;
            }

            public int getLanguageCategaryId() {
                return languageCategaryId;
            }

            public int getSourceLanguage() {
                return sourceLanguage;
            }

            public void setDescriptionBean(String descriptionBean) {
                this.descriptionBean = descriptionBean;
            }

            public void setLanguageCategary(String languageCategary) {
                this.languageCategary = languageCategary;
            }

            public void setLanguageCategaryId(int languageCategaryId) {
                this.languageCategaryId = languageCategaryId;
            }

            public void setSourceLanguage(int sourceLanguage) {
                this.sourceLanguage = sourceLanguage;
            }
        }
    }
}
