/*
 * Singleton that holds the current server list as StreamSource items and tracks which one is
 * selected. filterServers or loadServers rebuilds the list from ip/port maps and sorts it by isp.
 * fillLabels must run next: it gives each item its position index and label, then selects the
 * first. The selection methods set the items' flags and selectedIndex, which the getters and
 * nextServer read; until a list is built, servers is null.
 */
package com.lanmelia.server;

import android.content.Context;

import com.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器列表
 */
public class SessionManager {

	private List<StreamSource> servers = null; //列表
	public int minIsp = 4;
	public boolean noServers = true;
	public int selectedIndex = -1;

	private static SessionManager instance;

	private SessionManager(){}


	public static SessionManager getInstance(){
		if (null == instance){
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * Keeps only maps that have an "isp" key whose value parses to at least minIsp, then sorts
	 * them by isp in ascending order. For example, isp values 2, 7, 5 with minIsp 4 give 5, 7. A
	 * non-numeric isp throws NumberFormatException.
	 */
	public List<StreamSource> filterServers(List<Map<String, String>> list){

		servers =new ArrayList< StreamSource>();

		for (Map<String, String> map : list) {

			if (null != map && map.containsKey("isp")) {
				if (minIsp <= Integer.parseInt(map.get("isp"))) {
					StreamSource item = new StreamSource();
					item.setHost(map.get("ip"));
					item.setPort(map.get("port"));
					item.setIsp(Integer.parseInt(map.get("isp")));
					servers.add(item);
				}
			}
		}

		if (null == servers || 0==servers.size()){
			noServers = true;
		}else{
			noServers = false;
		}

		Collections.sort(servers);

		return servers;
	}

	/**
	 * Marks only the item at position i as selected; an out-of-range i clears every flag but still
	 * stores i.
	 */
	public void selectIndex(int i){
		int idx = 0;
		for (StreamSource item : servers) {
			boolean v = (idx==i);
			item.setSelected(v);
			++idx;
		}
		this.selectedIndex = i;
	}

	public void fillLabels(Context context){
		int i=0;
		for (StreamSource item : servers) {
			// select() reads this index back, so it must equal the item's position in the sorted
			// list.
			item.setIndex(i);
			item.setLabel(ToolsUtils.getLineString(context, i));
			++i;
		}
		selectIndex(0);
	}

	/**
	 * Matches on host and numeric port, using the indexes set by fillLabels; when nothing matches,
	 * selectedIndex becomes 0.
	 */
	public void select(String ip, int port){
		int idx=0;
		for (StreamSource item : servers) {
			if(item.getHost().equals(ip)&& item.getPortNumber()==port){
				idx=item.getIndex();
				item.setSelected(true);
				break;
			}else{
				item.setSelected(false);
			}
		}

		this.selectedIndex = idx;
	}

	public boolean isSameServer(int s1, int s2){
		if(s1==s2){
			return true;
		}

		StreamSource srcl1 =servers.get(s1);
		StreamSource srcl2 =servers.get(s2);

		if(null==srcl1 || null==srcl2){
			return false;
		}
		return srcl1.sameEndpoint(srcl2);
	}

	public List<StreamSource> getServers() {
		return servers;
	}

	/**
	 * Takes every non-null map in input order and uses a running counter as isp, so the stable
	 * sort keeps that order. Null maps are skipped and use up no number.
	 */
	public List<StreamSource> loadServers(List<Map<String, String>> prefetchList)
	{

		servers =new ArrayList<StreamSource>();

		int i=0;
		for (Map<String, String> map : prefetchList) {

			if (null != map) {
				StreamSource item = new StreamSource();
				item.setHost( map.get("ip"));
				item.setPort( map.get("port"));
				item.setIsp(i++);
				servers.add(item);
			}
		}
		if (null == servers || 0 == servers.size()) {
			noServers = true;
		} else {
			noServers = false;
		}

		Collections.sort(servers);

		return servers;
	}

	public StreamSource getSelected(){
		return servers.get(selectedIndex);
	}

	public Map<String, String> getSelectedMap() {
		Map<String, String> selectedMap = new HashMap<String, String>();


		StreamSource src = servers.get(selectedIndex);
		selectedMap.put("ip", src.getHost());
		selectedMap.put("port", src.getPort());

		return selectedMap;
	}

	public String getSelectedLabel(){
		StreamSource src = servers.get(selectedIndex);
		return null!= src ? src.getLabel() : "";
	}

	public int getSelectedIndex(){
		return this.selectedIndex;
	}

	/**
	 * Advances and wraps around: from -1 it goes to 0, and with 3 servers index 2 becomes 3 and
	 * wraps to 0. An empty list makes get throw.
	 */
	public StreamSource nextServer() {

		if (selectedIndex == -1) {
			selectedIndex = selectedIndex + 1;
		} else {
			selectedIndex = selectedIndex + 1;
			int size = servers.size();
			if (selectedIndex >= size) {
				selectedIndex = 0;
			}
		}
		StreamSource src = servers.get(selectedIndex);
		return src;
	}

	public int serverCount() {
		return servers != null ? servers.size() : 0;
	}
}
