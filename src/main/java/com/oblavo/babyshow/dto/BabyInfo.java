package com.oblavo.babyshow.dto;

/**
 * Id of the "add" cell in the class student grid.
 */
public class BabyInfo {
	/**
	 * It is static and not final, so an assignment anywhere changes it for every reader.
	 */
	public static int plus = -1;
}
