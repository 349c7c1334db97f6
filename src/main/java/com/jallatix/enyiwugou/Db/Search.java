/*
 * Maps one row of the xUtils table searchenglish: a search key string and an integer id column
 * marked as the table's id.
 */
package com.jallatix.enyiwugou.Db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "searchenglish")
public class Search {
	@Column(name = "searchkey")
	public  String searchkey;
	public String getSearchkey() {
		return searchkey;
	}
	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}
	@Column(name = "id", isId = true)
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
