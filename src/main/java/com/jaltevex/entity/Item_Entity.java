package com.jaltevex.entity;

import java.util.HashMap;

import android.graphics.Bitmap;

/**
 * One row of a list from the back end. The text values are kept by the name of the element the
 * server sends for them (getNews_id reads "News_id"; the department's id and name are the dep_id and
 * dep_name that the other department lists read); ItemM_Entity.parseXML fills them with put.
 */
public class Item_Entity {
	private HashMap<String, String> values = new HashMap<String, String>();
	/** Picture decoded from the item's URL, cached on the item by the news lists. */
	private Bitmap bitmap;

	public Item_Entity() {

	}

	public void put(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Never null: an absent or empty value gives the literal "", so the callers that compare
	 * with != "" see it as empty.
	 */
	public String get(String name) {
		String value = values.get(name);
		return value == null || value.length() == 0 ? "" : value;
	}

	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

	// area, hospital, department, doctor (mfyh, jyzx, hyzc)
	public String getAreaName() { return get("AreaName"); }
	public String getHospitalID() { return get("HospitalID"); }
	public void setHospitalID(String v) { put("HospitalID", v); }
	public String getHospitalName() { return get("HospitalName"); }
	public void setHospitalName(String v) { put("HospitalName", v); }
	public String getDepartmentID() { return get("dep_id"); }
	public String getDepartmentName() { return get("dep_name"); }
	public String getDrawableStr() { return get("DrawableStr"); }
	public void setDrawableStr(String v) { put("DrawableStr", v); }
	public String getDocID() { return get("DocID"); }
	public void setDocID(String v) { put("DocID", v); }
	public String getDocName() { return get("DocName"); }
	public String getDocSex() { return get("DocSex"); }
	public String getDocTitle() { return get("DocTitle"); }
	public String getDocExpertin() { return get("DocExpertin"); }
	public String getDocHeadUrl() { return get("DocHeadUrl"); }

	// questions and answers (jyzx, hyzx)
	public String getAskID() { return get("AskID"); }
	public String getCreateID() { return get("CreateID"); }
	public String getMemberID() { return get("MemberID"); }
	public void setMemberID(String v) { put("MemberID", v); }
	public void setName(String v) { put("Name", v); }
	public String getTitle() { return get("Title"); }
	public String getContent() { return get("Content"); }
	public void setContent(String v) { put("Content", v); }
	public String getTheTime() { return get("TheTime"); }
	public String getTheNextTime() { return get("TheNextTime"); }

	// health cards (hyzx)
	public String getCard_number() { return get("Card_number"); }
	public String getCheck_flag() { return get("Check_flag"); }

	// followed hospitals (gzyy)
	public String getHos_pic() { return get("Hos_pic"); }
	public void setHos_pic(String v) { put("Hos_pic", v); }
	public String getHos_remark() { return get("Hos_remark"); }
	public void setHos_remark(String v) { put("Hos_remark", v); }
	public String getHos_address() { return get("Hos_address"); }
	public void setHos_address(String v) { put("Hos_address", v); }
	public String getHos_grade() { return get("Hos_grade"); }
	public String getHos_phone() { return get("Hos_phone"); }
	public String getHos_remarkAll() { return get("Hos_remarkAll"); }
	public String getHos_addressAll() { return get("Hos_addressAll"); }
	public String getGz_count() { return get("Gz_count"); }

	// offers (PrivilegeAdapter)
	public String getRecord_id() { return get("Record_id"); }
	public String getPic_url() { return get("Pic_url"); }
	public String getYouhui_name() { return get("Youhui_name"); }
	public String getRemark() { return get("Remark"); }
	public String getAddress() { return get("Address"); }
	public String getTimes() { return get("Times"); }

	// news and ads (jkzx)
	public String getNews_id() { return get("News_id"); }
	public String getNews_title() { return get("News_title"); }
	public void setNews_title(String v) { put("News_title", v); }
	public String getNews_tip() { return get("News_tip"); }
	public void setNews_tip(String v) { put("News_tip", v); }
	public String getNews_pic() { return get("News_pic"); }
	public String getAd_pic() { return get("Ad_pic"); }
}
