/*
 * Wraps the backend's HTTP JSON API and a small SharedPreferences store. Every remote call goes
 * through sendGet or sendPost, which block, catch every exception and return the response body or
 * null. Each public method builds its query string or form fields, parses the JSON with org.json
 * into Establishment, Field, Category, CategoryActivity or Message objects, and maps a null or
 * unparseable response to an empty list, null, -1 or false. Device and user ids from the server
 * are kept by the static preference helpers in the API_PREFS file, and callers pass the device id
 * back into later requests.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String websiteURL = "https://api.backend.example";
	
	/**
	 * Lazily created shared instance; the class has no instance fields, so every caller sees the
	 * same stateless behaviour.
	 */
	public static API instance = null;
	public static API getInstance(){
		if(instance == null){
			instance = new API();
		}
		return instance;
	}
	
	/**
	 * Creates a new DefaultHttpClient per request and shuts its connection manager down whether or
	 * not the request succeeded. URI.create runs before the try, so an invalid URL string throws
	 * IllegalArgumentException to the caller instead of yielding null. The HTTP status code is not
	 * checked, so any body the server returns is handed on for JSON parsing.
	 */
	private String sendGet(String str){
		URI u = URI.create(str);
		 
	    String response = null;
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpGet req;
		try {
			req = new HttpGet(u);
			req.addHeader("Accept", "application/json");
			HttpResponse res = httpClient.execute(req);
			response = EntityUtils.toString(res.getEntity ());
		} catch (Exception e) {
			e.printStackTrace();
		}
	    httpClient.getConnectionManager().shutdown();
	    return response;
	}
	
	private String sendPost(String str,List<NameValuePair> valuePairs){
		URI u = URI.create(str);
		 
	    String response = null;
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpPost req;
		try {
			req = new HttpPost(u);
			req.addHeader("Accept", "application/json");
			// Form fields are encoded as UTF-8 application/x-www-form-urlencoded.
			req.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
			HttpResponse res = httpClient.execute(req);
			response = EntityUtils.toString(res.getEntity ());
		} catch (Exception e) {
			e.printStackTrace();
		}
	    httpClient.getConnectionManager().shutdown();
	    return response;
	}
	
	/**
	 * Returns -1 when no device id has ever been stored.
	 */
	public static int getDeviceID(Context c){
		SharedPreferences prefs = c.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE);
		return prefs.getInt("deviceid", -1);
	}
	
	public static void setDeviceID(Context c,int deviceID){
		SharedPreferences prefs = c.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("deviceid", deviceID);
		// commit writes synchronously, so the value is on disk before the method returns; its
		// boolean result is ignored.
		editor.commit();
	}
	
	/**
	 * Returns -1 until a user id is saved; CatAdapter's click handler treats -1 as not registered
	 * yet.
	 */
	public static int getUserID(Context c){
		SharedPreferences prefs = c.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE);
		return prefs.getInt("userid", -1);
	}
	
	public static void setUserID(Context c,int userID){
		SharedPreferences prefs = c.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("userid", userID);
		editor.commit();
	}
	
	/**
	 * Writes all four fields in one commit under the keys fname, lname, phone and email.
	 */
	public static void saveDetailsLocal(Context c, String fname, String lname, String phone, String email){
		SharedPreferences prefs = c.getSharedPreferences("API_PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fname", fname);
		editor.putString("lname", lname);
		editor.putString("phone", phone);
		editor.putString("email", email);
		editor.commit();
	}
	
	public List<Establishment> searchEstablishment(String estName){
		 try {
			// Encodes the name for the query string, e.g. "Cafe & Bar" becomes Cafe+%26+Bar, so
			// the ampersand is not read as a new parameter.
			estName = URLEncoder.encode(estName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String result = sendGet(websiteURL +"/api/searchEst?estName=" + estName);
		
		List<Establishment> list = new ArrayList<Establishment>();
		if(result == null) return list;
		try
		{
			// The body must be a JSON array of objects; each element is read as a string and
			// reparsed. A missing key or wrong type throws JSONException and ends the loop, and
			// the establishments parsed before it are still returned.
			JSONArray ests = new JSONArray(result);
			for(int i=0;i<ests.length();i++)
			{
				JSONObject est = new JSONObject(ests.getString(i));
				int id = est.getInt("id");
				String name = est.getString("name");
				String address = est.getString("address");
				String phone = est.getString("phone");
				String logoURL = est.getString("logourl");
				String openingtext = est.getString("openingtext");
				list.add(new Establishment(id, name, address,phone, logoURL,openingtext));
			}
			return list;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return list;
	}
	
	/**
	 * Same endpoint and parsing as searchEstablishment, but filtered by fieldName instead of
	 * estName.
	 */
	public List<Establishment> getEstablishmentsByField(String fieldName){
		//A missing field name is sent as an empty one
		if(fieldName == null){
			fieldName = "";
		}
		// URLEncoder.encode throws NullPointerException on null, which is why the empty-string
		// replacement must come first.
		try {
			fieldName = URLEncoder.encode(fieldName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String result = sendGet(websiteURL +"/api/searchEst?fieldName=" + fieldName);
		
		List<Establishment> list = new ArrayList<Establishment>();
		if(result == null) return list;
		try
		{
			JSONArray ests = new JSONArray(result);
			for(int i=0;i<ests.length();i++)
			{
				JSONObject est = new JSONObject(ests.getString(i));
				int id = est.getInt("id");
				String name = est.getString("name");
				String address = est.getString("address");
				String phone = est.getString("phone");
				String logoURL = est.getString("logourl");
				String openingText = est.getString("openingtext");
				list.add(new Establishment(id, name, address,phone, logoURL,openingText));
			}
			return list;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return list;
	}
	
	/**
	 * Parses the getFields array into Field objects including each field's estcount; a failed
	 * request gives an empty list and a bad entry gives the entries read so far.
	 */
	public ArrayList<Field> getFields(){
		String result = sendGet(websiteURL +"/api/getFields");
		
		ArrayList<Field> list = new ArrayList<Field>();
		if(result == null) return list;
		try
		{
			JSONArray ests = new JSONArray(result);
			for(int i=0;i<ests.length();i++)
			{
				JSONObject est = new JSONObject(ests.getString(i));
				int id = est.getInt("id");
				String name = est.getString("name");
				int estcount = est.getInt("estcount");
				String logoURL = est.getString("logourl");
				list.add(new Field(id, name,estcount,logoURL));
			}
			return list;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return list;
	}
	
	/**
	 * Expects a single JSON object rather than an array; estcount is not read here and is set to
	 * 0. Returns null when there is no response or a key is missing.
	 */
	public Field getFieldForEstablishment(int estid){
		String result = sendGet(websiteURL +"/api/getFieldForEstablishment?estid=" + estid);
		
		Field f = null;
		if(result == null) return f;
		try
		{
			JSONObject field = new JSONObject(result);
			int id = field.getInt("id");
			String name = field.getString("name");
			String logourl = field.getString("logourl");
			
			f=new Field(id,name,0,logourl);
		}
		catch (JSONException e) {
			e.printStackTrace();
        }
		return f;
	}
	
	/**
	 * parentid 1 asks for the establishment's top-level categories by estid; any other value asks
	 * for that parent's children and establishmentID is then not sent. For example (7, 1, 3)
	 * requests format=4&estid=7&deviceid=3, while (7, 12, 3) requests
	 * format=4&parentid=12&deviceid=3.
	 */
	public ArrayList<Category> getCategories(int establishmentID,int parentid,int deviceid){
		String result;
		if(parentid==1)
		{
			result = sendGet(websiteURL +"/api/getCategories?format=4" + "&estid=" + establishmentID + "&deviceid=" + deviceid);
		}
		else
		{
			result = sendGet(websiteURL +"/api/getCategories?format=4&parentid=" + parentid + "&deviceid=" + deviceid);
		}
		
		ArrayList<Category> list = new ArrayList<Category>();
		if(result == null) return list;
		try
		{
			JSONArray categories = new JSONArray(result);
			for(int i=0;i<categories.length();i++)
			{
				JSONObject c = new JSONObject(categories.getString(i));
				int id = c.getInt("id");
				String name = c.getString("name");
				// haschild, loginrequired and choosen are the flags CatAdapter uses to decide
				// arrows, button visibility and button state.
				boolean hasChild = c.getBoolean("haschild");
				boolean loginRequired = c.getBoolean("loginrequired");
				boolean choosen = c.getBoolean("choosen");
				list.add(new Category(id, name,hasChild,loginRequired,choosen));
			}
			return list;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return list;
	}
	
	/**
	 * Fetches the whole category tree for an establishment in one request and builds it with
	 * parseCategory, one root per array element.
	 */
	public ArrayList<Category> getAllCategories(int establishmentID){
		String result = sendGet(websiteURL +"/api/getCategories?format=2" + "&estid=" + establishmentID);
		
		ArrayList<Category> list = new ArrayList<Category>();
		if(result == null) return list;
		try
		{
			JSONArray categories = new JSONArray(result);
			for(int i=0;i<categories.length();i++)
			{
				list.add(parseCategory(categories.getString(i)));
            }
			return list;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return list;
	}

	/**
	 * Recursively builds a Category and its descendants, so recursion depth equals the nesting
	 * depth of the JSON. getString returns the childs array as JSON text, which is reparsed; a
	 * leaf still needs a childs key, otherwise JSONException propagates to getAllCategories. The
	 * three-argument constructor leaves hasChild and choosen false even for nodes with children.
	 */
	private Category parseCategory(String jsonCategory) throws JSONException {
		JSONObject c = new JSONObject(jsonCategory);
		int id = c.getInt("id");
		String name = c.getString("name");
		boolean loginRequired = c.getBoolean("loginrequired");
		JSONArray childs = new JSONArray(c.getString("childs"));

        Category cat = new Category(id,name,loginRequired);

		for(int i=0;i<childs.length();i++)
		{
			cat.childs.add(parseCategory(childs.getString(i)));
		}
		return cat;
	}
	
	/**
	 * Posts deviceid and categoryid as form fields; the outcome is only logged, so callers cannot
	 * tell success from failure.
	 */
	public void registerCategory(int deviceid,int categoryid)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("deviceid",Integer.toString(deviceid)));
		params.add(new BasicNameValuePair("categoryid",Integer.toString(categoryid)));

		String res = sendPost(websiteURL + "/api/registerCategory",params);
		if(res == null) return;
		Log.d("RESPONSE",res);
		try {
			JSONObject c = new JSONObject(res);
			Log.d("api_registerCategory",c.getString("message"));
        }
		catch (JSONException e) {
			e.printStackTrace();
        }
	}
	
	public ArrayList<CategoryActivity> getMyActivities(int deviceid){
		String res = sendGet(websiteURL + "/api/getMyActivities?deviceid=" + deviceid);
		ArrayList<CategoryActivity> activities = new ArrayList<CategoryActivity>();
		if(res == null) return activities;
		try
		{
			JSONArray array = new JSONArray(res);
			for(int i=0;i<array.length();i++)
			{
				// array.get(i).toString() yields the element's JSON text for reparsing; the
				// server's id is stored as the category id.
				JSONObject jObj = new JSONObject(array.get(i).toString());
				activities.add(new CategoryActivity(jObj.getString("name"),
						jObj.getBoolean("approved"),
						jObj.getInt("establishmentid"),
						jObj.getInt("id")));
			}
			return activities;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return activities;
	}
	
	/**
	 * Sends all ids in one comma-separated parameter and returns true only when the response is a
	 * JSON object with a message key.
	 */
	public boolean deleteActivity(int deviceid,int[] categories){
		String c = Arrays.toString(categories);
		
		Log.d("api_deleteActivity",c);
		
		// Arrays.toString gives "[3, 7, 12]"; dropping the brackets and removing spaces gives
		// "3,7,12". An empty array gives "[]" and so an empty value.
		c = c.substring(1, c.length()-1).replace(" ", "");

		String res = sendGet(websiteURL + "/api/deleteActivity?deviceid=" + deviceid + "&categoryid=" + c);
		
		Log.d("api_deleteActivity",websiteURL + "/api/deleteActivity?deviceid=" + deviceid + "&categoryid=" + c);
		if(res == null) return false;
		Log.d("api_deleteActivity",res);
		try {
			JSONObject obj = new JSONObject(res);
			Log.d("api_deleteActivity",obj.getString("message"));
			return true;
		}
		catch (JSONException e) {
			e.printStackTrace();
        }
		
		return false;
	}
	
	/**
	 * Returns the raw response body, or null on failure, without parsing.
	 */
	public String getEstablishmentTitle(int id,int type){
		return sendGet(websiteURL + "/api/getEstablishmentName?estid=" + id + "&type=" + type);
	}
	
	/**
	 * Posts the push token as key with type 1 and returns (deviceid, userid), both defaulting to
	 * -1. userid is read only when status is 1, and a deviceid parsed before a later JSONException
	 * is kept. The logged message can be null.
	 */
	public Pair<Integer, Integer> registerDevice(String token){
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("key", token));
		params.add(new BasicNameValuePair("type", "1"));

		String res = sendPost(websiteURL + "/api/registerDevice",params);
		
		int id = -1;
		int userid = -1;
		String message = null;
		if(res == null) return new Pair<Integer, Integer>(id,userid);
		try {
			JSONObject c = new JSONObject(res);
			id = c.getInt("deviceid");
			if(c.getInt("status") == 1) userid=c.getInt("userid");
			message = c.getString("message");
        }
		catch (JSONException e) {
			e.printStackTrace();
			Log.e("RESPONSE",res);
        }
		
		Log.d("api_registerDevice",message + "(" + id + ")");
		
		return new Pair<Integer, Integer>(id,userid);
	}
	
	/**
	 * Sends the stored device id with a new token and returns the deviceid from the response, or
	 * -1 if there is no response or it lacks deviceid.
	 */
	public int updateDevice(int deviceid, String token){
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("deviceid",Integer.toString(deviceid)));
		params.add(new BasicNameValuePair("key", token));

		String res = sendPost(websiteURL + "/api/updateDevice",params);
		
		int id = -1;
		String message = null;
		if(res == null) return id;
		try {
			JSONObject c = new JSONObject(res);
			id = c.getInt("deviceid");
			message = c.getString("message");
        }
		catch (JSONException e) {
			e.printStackTrace();
			Log.e("RESPONSE",res);
        }

		Log.d("api_updateDevice",message + "(" + id + ")");
		
		return id;
	}
	
	public int registerUser(String fname,String lname, String phone, String email, int deviceid){
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("fname",fname));
		params.add(new BasicNameValuePair("lname",lname));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("deviceid", Integer.toString(deviceid)));

		String res =sendPost(websiteURL + "/api/registerUser",params);
		if(res == null) return -1;
		Log.d("RESPONSE",res);
		int id = -1;
		try {
			JSONObject c = new JSONObject(res);
			// status only decides whether the message is logged; userid is read in either case, so
			// the result is the server's userid or -1 when the request or parsing fails.
			if(c.getInt("status") != 0){
				Log.d("api_registerUser",c.getString("message") + " id: " + c.getInt("userid"));
			}
			id=c.getInt("userid");
        }
		catch (JSONException e) {
			e.printStackTrace();
        }
		return id;
	}
	
	/**
	 * Sends the same five fields as registerUser to the update endpoint.
	 */
	public boolean updateUser(String fname,String lname, String phone, String email, int deviceid){
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("fname",fname));
		params.add(new BasicNameValuePair("lname",lname));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("deviceid", Integer.toString(deviceid)));

		String res =sendPost(websiteURL + "/api/updateUser",params);
		if(res == null) return false;
		Log.d("RESPONSE",res);
		try {
			JSONObject c = new JSONObject(res);
			if(c.getInt("status") != 0){
				Log.d("api_updateUser",c.getString("message") + " id: " + c.getInt("userid"));
			}
			// A response without userid throws here and the method returns false, so success needs
			// both a userid key and a non-zero status.
			c.getInt("userid");
			return c.getInt("status") != 0;
        }
		catch (JSONException e) {
			e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Parses one establishment object; returns null when the request fails or any key is missing.
	 */
	public Establishment getEstablishment(int estid)
	{
		String result = sendGet(websiteURL +"/api/getEstablishment?estid=" + estid);
		
		Establishment establishment = null;
		
		if(result==null)
		{
			return null;
		}
		
		try
		{
				JSONObject est = new JSONObject(result);
				int id = est.getInt("id");
				String name = est.getString("name");
				String address = est.getString("address");
				String phone = est.getString("phone");
				String logoURL = est.getString("logourl");
				String openingtext = est.getString("openingtext");
				establishment = new Establishment(id, name, address,phone, logoURL,openingtext);
		}
		catch (JSONException e) {
			e.printStackTrace();
        }

		return establishment;
	}
	/**
	 * Blocks while registering with GCM, making at most four attempts. After each failure the wait
	 * doubles before sleeping: 2, 4, 8 then 16 seconds, so four failures take about 30 seconds
	 * before null is returned. An interrupt only cuts the current sleep short.
	 */
	public String registerGCM(Context c){
		String registrationID = null;
		int tryCount = 1;
		boolean isOk = false;
		
		long waitTime = 1000;
		
		do {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(c);

			try {
			     registrationID = gcm.register(SENDER_ID);
			     isOk = true;
			} catch (IOException e) {
			    // SERVICE_NOT_AVAILABLE is logged with the attempt number and any other message as
			    // unknown, but both cases are retried the same way.
			    if("SERVICE_NOT_AVAILABLE".equals(e.getMessage())){
			    	Log.d("GCM_R","GCM_ERROR TRY: " + tryCount);
			    }
			    else{
			    	Log.d("GCM_R", "UNKNOWN ERROR: " + e.getMessage());
			    }
			    isOk=false;
			    if(tryCount < 5){
			    	waitTime = waitTime * 2;
			    	try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
			    }
			}
			tryCount++;
		} while (!isOk && tryCount < 5);		
		return registrationID;
	}
	
	/**
	 * Builds a Message from the notification's fields, with date read as a long and the
	 * notificationid passed through; returns null on no response or a missing key.
	 */
	public Message getData(int notificationid, int deviceid){
		String result = sendGet(websiteURL + "/api/getData?notificationid=" +notificationid + "&deviceid=" + deviceid);
		
		Log.d("httpResult",websiteURL + "/api/getData?notificationid=" +notificationid + "&deviceid=" + deviceid);
		
		Message message = null;
		if(result == null) return message;
		
		try {
			JSONObject msg = new JSONObject(result);
			String title = msg.getString("title");
			String content = msg.getString("content");
			String url = msg.getString("url");
			String urlmask = msg.getString("urlmask");
			int establishmentid = msg.getInt("establishmentid");
			long date = msg.getLong("date");
			String category = msg.getString("category");
			message = new Message(0, title, content, url, urlmask, establishmentid, date, category, notificationid, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return message;
		
		
	}
	
	/**
	 * Fire-and-forget report; String.valueOf turns a null response into the text null for logging.
	 */
	public void reportNotification(int notificationid){
		String result = sendGet(websiteURL + "/api/reportNotification?notificationid=" + notificationid);
		Log.d("reported",String.valueOf(result));
	}
	
	/**
	 * Returns the raw body text, or null on failure; getTerms below works the same way.
	 */
	public String getInfo(){
		return sendGet(websiteURL + "/api/getInfo");
	}
	
	public String getTerms(){
		return sendGet(websiteURL+"/api/getTerms");
	}
}
