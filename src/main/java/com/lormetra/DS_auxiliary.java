package com.lormetra;

/**
 * Values shared by the favourites screens.
 */
public class DS_auxiliary {

	/** itemId of the screen shown in place of an empty favourites list. */
	public static final String list1_Nothing_In_it = "list1_Nothing_In_it";
}
