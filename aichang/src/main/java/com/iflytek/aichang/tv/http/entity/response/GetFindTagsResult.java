/*
 * Response with a list of FindTagsEntity items under list.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.FindTagsEntity;

import java.util.List;

/**
 * Description 获取分类列表
 */
public class GetFindTagsResult {

	@Expose
	@SerializedName("list")
	public List<FindTagsEntity> findTagsJson;
	/**
	 * The total is read as a String here, unlike the int totals in the other paged responses.
	 */
	@Expose
	@SerializedName("total")
	public String total;

	public static final TypeToken<GetFindTagsResult> getTypeToken() {
		return new TypeToken<GetFindTagsResult>() {
		};
	}
}
