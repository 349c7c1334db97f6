package com.jallatix.utils;

/**
 * A saved login account: its number in the list, the login name and the encrypted password.
 */
public class Person {
	private int id;
	private String name;
	private String password;

	public Person() {
	}

	public Person(int id, String name, String password) {
		this.id = id;
		this.name = name;
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
