/*
 * Bundles a request's task type with whichever payload its constructor receives: parameters,
 * files, bitmaps, an order number or a heating query. Each of the six constructors sets taskType
 * and a different subset of fields, and fields it does not set stay null. Callers must therefore
 * read the getter that matches the constructor they used. The three-argument overloads taking a
 * HashMap are chosen by the static type of the third argument: a Map of bitmaps, a List of bitmaps
 * or a HashMap of files. A bare null as that argument matches more than one overload and will not
 * compile without a cast. Setters let any field be replaced after construction.
 */
package com.cyvidor.utils;

import android.graphics.Bitmap;

import com.cyvidor.entity.GetOrderNumber;
import com.cyvidor.entity.QueryHeatingEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Task {
	private HashMap parameters;// 参数
	private HashMap<String, File> file;// 文件
	private GetOrderNumber getOrderNumber;// 生成订单号
	private QueryHeatingEntity heatingEntity;
	private List<Bitmap> bitmap;
	private Map<String, Bitmap> mapBitmap;
	private int taskType;


	/**
	 * The parameter named taskType is stored as the task type.
	 */
	public Task(int taskType, QueryHeatingEntity heatingEntity, HashMap parameters) {
		this.taskType = taskType;
		this.heatingEntity = heatingEntity;
		this.parameters = parameters;
	}

	public Task(int taskType, HashMap parameters, Map<String, Bitmap> bitmap) {
		this.taskType = taskType;
		this.parameters = parameters;
		this.mapBitmap = bitmap;
	}

	public Task(int taskType, HashMap parameters, List<Bitmap> bitmap) {
		this.taskType = taskType;
		this.parameters = parameters;
		this.bitmap = bitmap;
	}

	public Task(int taskType, GetOrderNumber getOrderNumber) {
		this.taskType = taskType;
		this.getOrderNumber = getOrderNumber;
	}

	public Task(int taskType, HashMap parameters) {
		this.taskType = taskType;
		this.parameters = parameters;
	}

	public Task(int taskType, HashMap parameters, HashMap<String, File> file) {
		this.taskType = taskType;
		this.parameters = parameters;
		this.file = file;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public HashMap getParameters() {
		return parameters;
	}

	public void setParameters(HashMap parameters) {
		this.parameters = parameters;
	}

	public HashMap<String, File> getFile() {
		return file;
	}

	public void setFile(HashMap<String, File> file) {
		this.file = file;
	}

	public GetOrderNumber getGetOrderNumber() {
		return getOrderNumber;
	}

	public void setGetOrderNumber(GetOrderNumber getOrderNumber) {
		this.getOrderNumber = getOrderNumber;
	}

	public QueryHeatingEntity getHeatingEntity() {
		return heatingEntity;
	}

	public void setHeatingEntity(QueryHeatingEntity heatingEntity) {
		this.heatingEntity = heatingEntity;
	}

	public List<Bitmap> getBitmap() {
		return bitmap;
	}

	public void setBitmap(List<Bitmap> bitmap) {
		this.bitmap = bitmap;
	}

	public Map<String, Bitmap> getMapBitmap() {
		return mapBitmap;
	}

	public void setMapBitmap(Map<String, Bitmap> mapBitmap) {
		this.mapBitmap = mapBitmap;
	}
}
