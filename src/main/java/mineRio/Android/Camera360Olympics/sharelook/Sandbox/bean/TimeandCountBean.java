/*
 * Groups a time string, a week string, a count and a list of SandBox.PhotoProject entries. It also
 * has two public fields, a boolean flipped by setCheckSelAllByDate and an int row value, that
 * callers read and write directly. The count is set on its own and is not derived from the list's
 * size.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean;

import java.util.List;

import renbenix.common.api.SandBox;

public class TimeandCountBean {
	
	private String time;
	private String week;
	private int count;
	private List<SandBox.PhotoProject> arraypp;
	
	/**
	 * Each call inverts selAllByDate. The field starts false, so the first call makes it true and
	 * the second makes it false again.
	 */
	public void setCheckSelAllByDate(){
		if(selAllByDate){
			selAllByDate=false;
		}else{
			selAllByDate=true;
		}
	}
	
	public boolean selAllByDate;
	public int selAllByDateRow;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public List<SandBox.PhotoProject> getArraypp() {
		return arraypp;
	}
	public void setArraypp(List<SandBox.PhotoProject> arraypp) {
		this.arraypp = arraypp;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	

}
