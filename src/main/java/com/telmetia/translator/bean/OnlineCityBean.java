/*
 * Gson target for a response whose result object holds an iconData list, where each entry carries
 * a scene parent id and name. Keys without an annotation must match the field names exactly.
 */
package com.telmetia.translator.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineCityBean {

    public TravelCityDescriptionBean result;

    public TravelCityDescriptionBean getResult() {
        return result;
    }

    public void setResult(TravelCityDescriptionBean result) {
        this.result = result;
    }

    public static class TravelCityDescriptionBean {

        /**
         * Null when the response lacks iconData.
         */
        public List<IconData> iconData;

        public List<IconData> getIconData() {
            return iconData;
        }

        public void setIconData(List<IconData> iconData) {
            this.iconData = iconData;
        }

        public static class IconData {

            /**
             * The JSON keys sceneParentId and sceneParentName feed fields named for language
             * categories. Changing the annotation values breaks parsing, while renaming the fields
             * does not.
             */
            @SerializedName("sceneParentId")
            public int languageCategaryId;
            @SerializedName("sceneParentName")
            public String languageCategary;

            public String getLanguageCategary() {
                return languageCategary;
            }

            public int getLanguageCategaryId() {
                return languageCategaryId;
            }

            public void setLanguageCategary(String languageCategary) {
                this.languageCategary = languageCategary;
            }

            public void setLanguageCategaryId(int languageCategaryId) {
                this.languageCategaryId = languageCategaryId;
            }
        }
    }
}
