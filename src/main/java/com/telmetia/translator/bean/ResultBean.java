/*
 * Gson target for a response whose result object contains a langData array. Each element maps
 * uppercase keys to a category name, a scene string, a category id and a language flag.
 * OnlineResultBean reuses these nested classes for its own result field.
 */
package com.telmetia.translator.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultBean {

    public TravelCityDescriptionBean result;

    public TravelCityDescriptionBean getResult() {
        return result;
    }

    public void setResult(TravelCityDescriptionBean result) {
        this.result = result;
    }

    public static class TravelCityDescriptionBean {

        /**
         * Null when langData is absent; an empty array gives an empty list.
         */
        public List<LanguageBean> langData;

        public List<LanguageBean> getLangData() {
            return langData;
        }

        public void setLangData(List<LanguageBean> langData) {
            this.langData = langData;
        }

        public static class LanguageBean {
            @SerializedName("SCENE_PARENT_NAME")
            public String languageCategary;
            /**
             * Read as a plain string; an object or array under this key makes Gson throw instead
             * of converting it.
             */
            @SerializedName("SCENE_PARENT_SCENE")
            public String descriptionBean;
            @SerializedName("SCENE_PARENT_ID")
            public int languageCategaryId;
            /**
             * An int flag whose values are not defined here. A missing key leaves 0, which callers
             * cannot tell from an explicit 0.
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
