/*
 * Loads a page of singers from one of two services, chosen by whether a column code is given. The
 * constructor runs the same test twice: once to pick the service name for JsonRequest, and once to
 * store it in TAG, which getTag returns. capital, the page window and skipNo are sent with either
 * service.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SingerSearchParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SingerSearchResult;
import com.iflytek.utils.string.StringUtils2;

import java.util.List;

/**
 * 获取歌手列表的请求
 */
public class GetSingerListRequest extends JsonRequest<SingerSearchResult> {
	public static final String SERVICE_NAME1 = "tvGetSingersByClm";
	public static final String SERVICE_NAME2 = "tvGetSingersByCapital";
	/**
	 * Column codes for clm. Each is a non-blank string, so even ALL_SINGGER selects the column
	 * service.
	 */
	public static final String ALL_SINGGER = "0";// 查看所有歌手
	public static final String MALE_SINGER = "1";// 男歌手
	public static final String FEMALE_SINGER = "2";// 女歌手
	public static final String BAND_SINGER = "3";// 乐队

	/**
	 * Set only in the constructor after the superclass call, and returned by getTag.
	 */
	protected String TAG;

	/**
	 * @param clm
	 *            0:全部 1：男歌手 2：女歌手 3：乐队主唱和乐队
	 * @param capital
	 *            字母
	 * @param pageNo
	 * @param pageSize
	 * @param skipNo
	 *            多个songno列表
	 * @param listener
	 * @param errorListener
	 */
	public GetSingerListRequest(String clm, String capital, int pageNo, int pageSize, List<String> skipNo,
			Response.Listener<ResponseEntity<SingerSearchResult>> listener, Response.ErrorListener errorListener) {
		// Example: clm "2" passes isNotBlank and sends tvGetSingersByClm. A clm that fails the
		// test, such as null, sends tvGetSingersByCapital with the letter in capital.
		super(UrlConfig.getCommonUrl(), StringUtils2.isNotBlank(clm) ? SERVICE_NAME1 : SERVICE_NAME2, new SingerSearchParam(clm,
				capital, pageNo, pageSize, skipNo), listener, errorListener, SingerSearchResult.getTypeToken());
		// Repeats the constructor's test on the same clm, so the tag names the service actually
		// sent; both expressions must change together.
		TAG = StringUtils2.isNotBlank(clm) ? SERVICE_NAME1 : SERVICE_NAME2;
	}

	@Override
	public String getTag() {
		// Unlike the other requests here, the tag varies per instance with the service chosen.
		return TAG;
	}
}
