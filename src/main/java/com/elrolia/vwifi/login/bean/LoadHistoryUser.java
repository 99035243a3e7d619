/*
 * Wraps the list of saved users; the list is public and stays null until assigned.
 */
package com.elrolia.vwifi.login.bean;

import java.util.List;

public class LoadHistoryUser {
 
public List<User> users;
}
