package com.jallatix.waimai.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One takeaway shop search of a user, kept for the search history (newest by id first).
 */
@Table(name = "shopsearch")
public class shopsearch {
	@Column(name = "id", isId = true, autoGen = true)
	public int id;
	@Column(name = "userid")
	public String userid;
	@Column(name = "searchkey")
	public String searchkey;
}
