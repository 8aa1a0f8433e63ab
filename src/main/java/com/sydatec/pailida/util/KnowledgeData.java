/*
 * Builds fixed rows that the screens use: getData reads the elective list once from the raw
 * resource and caches it, while getList and getMsgList make a new bean on every call.
 */
package com.sydatec.pailida.util;

import com.sydatec.pailida.PaiLiDaApplication;
import com.sydatec.pailida.R;
import com.sydatec.pailida.modle.MessageList;
import com.sydatec.pailida.modle.ParametersValueList;
import com.sydatec.pailida.modle.Paramters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据：高中物理选修列表（res/raw/elective.txt，每行“id TAB 名称”），
 * 下拉框的“全部”项，消息列表前两行
 */
public class KnowledgeData {

	/**
	 * Null until the first getData; after that, every caller gets the same list object.
	 */
	private static List<Map<String, Object>> electives;

	/**
	 * 选修列表，每项有"id"和"content"
	 */
	public static synchronized List<Map<String, Object>> getData() {
		if (electives == null) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						PaiLiDaApplication.getInstance().getResources()
								.openRawResource(R.raw.elective), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line must hold a tab; the limit of 2 keeps any later tabs inside the
					// name.
					String[] item = line.split("\t", 2);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", item[0]);
					map.put("content", item[1]);
					list.add(map);
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set even after an IOException, so the rows read before the failure are all that
			// later calls ever see.
			electives = list;
		}
		return electives;
	}

	/**
	 * 放在年级、科目列表第一位的“全部”
	 */
	public static ParametersValueList getList() {
		ParametersValueList all = new ParametersValueList();
		all.setContent("全部");
		Paramters paramters = new Paramters();
		paramters.setId("0");
		all.setParamters(paramters);
		return all;
	}

	/**
	 * 消息列表中固定的一行
	 */
	public static MessageList getMsgList(String title, String typeCode) {
		MessageList msg = new MessageList();
		msg.setTitle(title);
		msg.setTypeCode(typeCode);
		return msg;
	}
}
