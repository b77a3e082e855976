/*
 * Turns a JSON object into a plain value holder with a title, a SKU, two action texts and a list
 * of privilege items that each carry a text. parse is the only factory. It reads each key only
 * when that key is present, and it logs and skips any value whose type does not match. Fields that
 * are never set stay null, so callers must check each getter before using the value.
 */
package com.telmetia.translator.store.small;

import com.telmetia.translator.promo.FlashSaleBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallStoreBean {
    private String action1;
    private String action2;

    private ArrayList<FlashSaleBean.SalePrivilegeBean> privilegeList;

    private String sku;
    private String title;


    /**
     * A null input gives null. Any other input always gives a bean, even when no key matches. Each
     * field has its own try block, so one bad value leaves the other fields intact.
     */
    public static SmallStoreBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SmallStoreBean smallStoreBean = new SmallStoreBean();
        if (jsonObject.has("iap_title")) {
            try {
                smallStoreBean.setTitle(jsonObject.getString("iap_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("iap_title")) {
            try {
                smallStoreBean.setTitle(jsonObject.getString("iap_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("sku")) {
            try {
                smallStoreBean.setSku(jsonObject.getString("sku"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("action_text1")) {
            try {
                smallStoreBean.setAction1(jsonObject.getString("action_text1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("action_text2")) {
            try {
                smallStoreBean.setAction2(jsonObject.getString("action_text2"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("vip_privilege")) {
            ArrayList<FlashSaleBean.SalePrivilegeBean> arrayList = new ArrayList<>();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("vip_privilege");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = null;
                    try {
                        itemObject = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Array elements that are not objects are skipped, so the list can be shorter
                    // than the JSON array. An object without "text" is still added, with its text
                    // unset. For example, [{"text":"A"}, 5, {}] yields two items: one with text
                    // "A" and one with no text.
                    if (itemObject != null) {
                        FlashSaleBean.SalePrivilegeBean privilegeItemBean = new FlashSaleBean.SalePrivilegeBean();
                        if (itemObject.has("text")) {
                            try {
                                privilegeItemBean.setText(itemObject.getString("text"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        arrayList.add(privilegeItemBean);
                    }
                }
                smallStoreBean.setPrivilegeList(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return smallStoreBean;
    }

    public String getAction1() {
        return this.action1;
    }

    public String getAction2() {
        return this.action2;
    }

    public ArrayList<FlashSaleBean.SalePrivilegeBean> getPrivilegeList() {
        return this.privilegeList;
    }

    public String getSku() {
        return this.sku;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAction1(String str) {
        this.action1 = str;
    }

    public void setAction2(String str) {
        this.action2 = str;
    }

    public void setPrivilegeList(ArrayList<FlashSaleBean.SalePrivilegeBean> arrayList) {
        this.privilegeList = arrayList;
    }

    public void setSku(String str) {
        this.sku = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
