package com.lormeno.mobileapp.components.httpRequest.restHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestResponseMappingTest {
	private static final String VIEWS = "{\"children\":[{\"base\":{\"datatype\":\"TextLabel\",\"col_name\":\"city\",\"rest_mapping\":\"$.address.city\"}},"
			+ "{\"base\":{\"datatype\":\"TextLabel\",\"rest_mapping\":\"$.tags[1]\"}}]}";

	private static RESTResponseJson response(String body) {
		MSHttpResponse resp = new MSHttpResponse();
		resp.respCode = 200;
		resp.bodyText = body;
		return new RESTResponseJson(resp);
	}

	@Test
	public void pagedListObjectGivesItsItemsAndTheNextPage() throws Exception {
		ConfigJsonGeneralViewData views = new ConfigJsonGeneralViewData(new JSONObject(VIEWS), false);
		ConfigRESTHttpRequest.Pagination paged = new ConfigRESTHttpRequest.Pagination(new JSONObject("{}"));
		RESTResponseJson body = response("{\"next\":\"http://127.0.0.1/p2\",\"items\":[{\"address\":{\"city\":\"Oslo\"},\"tags\":[\"a\",\"b\"]}]}");
		RESTHttpResponseFromJsonArray list = body.parseJsonArrayResponse(views, paged);
		assertEquals("http://127.0.0.1/p2", list.getNextPaginationUrl());
		RESTHttpResponseFromJsonObject item = list.getResponseFromJsonArray().get(0);
		assertEquals("Oslo", item.getFieldsContentValues().getAsString("city"));
		assertEquals("b", item.getFieldsContentValues().getAsString("$.tags[1]"));

		// without pagination an object is one record, not a list
		assertNull(body.parseJsonArrayResponse(views, null));
		Object record = response("{\"address\":{\"city\":\"Rome\"}}").parseJsonObjectResponse(views);
		assertEquals("Rome", ((RESTHttpResponseFromJsonObject) record).getFieldsContentValues().getAsString("city"));
	}

	@Test
	public void bodyThatIsNotJsonGivesNoData() {
		RESTResponseJson body = response("<html>busy</html>");
		assertNull(body.parseJsonArrayResponse(null, null));
		assertNull(body.parseJsonObjectResponse(null));
	}
}
