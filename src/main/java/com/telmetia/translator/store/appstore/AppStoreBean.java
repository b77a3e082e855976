/*
 * Holds the title, three SKU ids, two action labels, two text lines for each of three plans, a
 * subscription note and a list of privilege items for a purchase screen, read from a JSON object.
 * parse fills a new bean key by key, copying a value only when its key is present. A value that
 * cannot be read is printed as a stack trace and leaves that field null, so callers must expect
 * any field to be null. The getters and setters are plain field access, and parse sets every value
 * through the setters.
 */
package com.telmetia.translator.store.appstore;

import com.telmetia.translator.promo.FlashSaleBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreBean {
    private String title;
    private String sku1;
    private String sku2;
    private String sku3;
    private String subsInfo;
    private String action1;
    private String action2;
    private String plan1Text1;
    private String plan1Text2;
    private String plan2Text1;
    private String plan2Text2;
    private String plan3Text1;
    private String plan3Text2;
    /**
     * Null when "vip_privilege" is absent or not an array; otherwise a list, which may be empty.
     */
    private ArrayList<FlashSaleBean.SalePrivilegeBean> privilegeList;

    /**
     * A null input yields null. Any other object yields a bean, even one with no known keys, in
     * which case every field is null. Several JSON keys differ from the field names: "iap_title"
     * fills title, "action_text1" fills action1, and "subs_info" fills subsInfo.
     */
    public static AppStoreBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        AppStoreBean bean = new AppStoreBean();
        // Each key has its own try block, so one unreadable value loses only that field and
        // parsing continues with the next key.
        if (json.has("iap_title")) {
            try {
                bean.setTitle(json.getString("iap_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("sku1")) {
            try {
                bean.setSku1(json.getString("sku1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("sku2")) {
            try {
                bean.setSku2(json.getString("sku2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("sku3")) {
            try {
                bean.setSku3(json.getString("sku3"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("action_text1")) {
            try {
                bean.setAction1(json.getString("action_text1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("action_text2")) {
            try {
                bean.setAction2(json.getString("action_text2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Plans 1 to 3 each take two lines, from keys "planN_text1" and "planN_text2".
        if (json.has("plan1_text1")) {
            try {
                bean.setPlan1Text1(json.getString("plan1_text1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("plan1_text2")) {
            try {
                bean.setPlan1Text2(json.getString("plan1_text2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("plan2_text1")) {
            try {
                bean.setPlan2Text1(json.getString("plan2_text1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("plan2_text2")) {
            try {
                bean.setPlan2Text2(json.getString("plan2_text2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("plan3_text1")) {
            try {
                bean.setPlan3Text1(json.getString("plan3_text1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("plan3_text2")) {
            try {
                bean.setPlan3Text2(json.getString("plan3_text2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (json.has("subs_info")) {
            try {
                bean.setSubsInfo(json.getString("subs_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If "vip_privilege" is not an array, getJSONArray throws past setPrivilegeList and the
        // field stays null rather than becoming an empty list.
        if (json.has("vip_privilege")) {
            ArrayList<FlashSaleBean.SalePrivilegeBean> privilegeList = new ArrayList<>();
            try {
                JSONArray privilegeArray = json.getJSONArray("vip_privilege");
                for (int i = 0; i < privilegeArray.length(); i++) {

                    // Elements that are not objects are skipped. For example, [{"text":"A"}, 5,
                    // {"text":"B"}] gives a two-item list A, B, so list positions need not match
                    // array indexes.
                    JSONObject privilegeJSON = null;
                    try {
                        privilegeJSON = privilegeArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (privilegeJSON == null) {
                        continue;
                    }

                    // An object without "text" still adds an item, with its text left unset.
                    FlashSaleBean.SalePrivilegeBean item = new FlashSaleBean.SalePrivilegeBean();
                    if (privilegeJSON.has("text")) {
                        try {
                            item.setText(privilegeJSON.getString("text"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    privilegeList.add(item);
                }
                // The list is attached only after the whole loop ends.
                bean.setPrivilegeList(privilegeList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bean;
    }

    public String getAction1() {
        return action1;
    }

    public String getAction2() {
        return action2;
    }

    public String getPlan1Text1() {
        return plan1Text1;
    }

    public String getPlan1Text2() {
        return plan1Text2;
    }

    public String getPlan2Text1() {
        return plan2Text1;
    }

    public String getPlan2Text2() {
        return plan2Text2;
    }

    public String getPlan3Text1() {
        return plan3Text1;
    }

    public String getPlan3Text2() {
        return plan3Text2;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in the bean.
     */
    public ArrayList<FlashSaleBean.SalePrivilegeBean> getPrivilegeList() {
        return privilegeList;
    }

    public String getSku1() {
        return sku1;
    }

    public String getSku2() {
        return sku2;
    }

    public String getSku3() {
        return sku3;
    }

    public String getSubsInfo() {
        return subsInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setAction1(String action1) {
        this.action1 = action1;
    }

    public void setAction2(String action2) {
        this.action2 = action2;
    }

    public void setPlan1Text1(String plan1Text1) {
        this.plan1Text1 = plan1Text1;
    }

    public void setPlan1Text2(String plan1Text2) {
        this.plan1Text2 = plan1Text2;
    }

    public void setPlan2Text1(String plan2Text1) {
        this.plan2Text1 = plan2Text1;
    }

    public void setPlan2Text2(String plan2Text2) {
        this.plan2Text2 = plan2Text2;
    }

    public void setPlan3Text1(String plan3Text1) {
        this.plan3Text1 = plan3Text1;
    }

    public void setPlan3Text2(String plan3Text2) {
        this.plan3Text2 = plan3Text2;
    }

    /**
     * Keeps the given reference as is; null is accepted.
     */
    public void setPrivilegeList(ArrayList<FlashSaleBean.SalePrivilegeBean> privilegeList) {
        this.privilegeList = privilegeList;
    }

    public void setSku1(String sku1) {
        this.sku1 = sku1;
    }

    public void setSku2(String sku2) {
        this.sku2 = sku2;
    }

    public void setSku3(String sku3) {
        this.sku3 = sku3;
    }

    public void setSubsInfo(String subsInfo) {
        this.subsInfo = subsInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
