/*
 * Holds two paging counters that default to 10 and 1 unless the two-argument constructor replaces
 * both.
 */
package com.zenronia.bny.bean;

public class PageInfo {
	public int pageNum = 10;
	public int currentPage = 1;

	public PageInfo() {
		super();
	}

	public PageInfo(int pageNum, int currentPage) {
		this.pageNum = pageNum;
		this.currentPage = currentPage;
	}
}
