/*
 * Manages Android Access Point Name records through the telephony carriers content provider. It
 * adds, finds, lists and deletes APN rows and sets the preferred APN. Lookups are limited to the
 * current operator numeric. getOperatorNumeric reads that value from the gsm.sim.operator.numeric
 * system property and falls back to the network operator. findApn, getAllApns and the
 * name-based deletes all filter rows by that value. A binding client receives a ServiceBinder that
 * wraps this instance, so it calls the public methods directly on the service object.
 */
package com.zalvidor.emdk.mxapnmngr;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalvidor.emdk.mxframework.mxgprsmngr.MxGPRSMngrCSPService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 ************************************************************************
 * @file MxApnMngrService.java
 * @brief This is main service for APN manager 
 * that declares and handles the APN operations.  
 * 
 ************************************************************************
 */
public class MxApnMngrService extends MxGPRSMngrCSPService {

	/** The android uri from which we retrieve the preferred/default apn */
	private static final Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	/** The android uri from which we retrieve all carriers. */
	public static final Uri carriersUri = Uri.parse("content://telephony/carriers");

	/** The mnc current defined. */
	private String currentMnc;

	/** The mcc current defined. */
	private String currentMcc;

	/**
	 * Created once per service instance and returned to every binding client, so all clients share
	 * this one service object.
	 */
	private final IBinder binder = new ServiceBinder(this);

	/**
	 * Creates the service. Called by the system when the service is first created. Do not call this method directly.
	 */
	@Override
	public void onCreate() {
	}

	/**
	 * The service is starting, due to a call to startService(). 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MxApnMngrService", "Received start id " + startId + ": " + intent);
		return START_STICKY; // run until explicitly stopped.
	}

	/**
	 * A client is binding to the service with bindService().
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every intent gets the same binder; the intent itself is not inspected.
		return binder;
	}

	/**
	 * The service is no longer used and is being destroyed.
	 */
	@Override
	public void onDestroy() {
	}

	/**
	 * Parses the list of apns from the database entries.
	 *
	 * @param cursor the cursor on the carriers table
	 * @return the list of apns
	 */
	private ArrayList<ApnSettings> parseApns(Cursor cursor) {
		ArrayList<ApnSettings> apnList = new ArrayList<ApnSettings>();
		// An empty cursor makes moveToFirst return false, so the result is then an empty list,
		// never null. The cursor is left open and the caller closes it.
		if (cursor.moveToFirst()) {
			do {
				ApnSettings apn = new ApnSettings();
				// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
				// so every column read here must exist or the whole parse fails.
				apn.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				apn.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				apn.apn = cursor.getString(cursor.getColumnIndexOrThrow("apn"));
				apn.proxy = cursor.getString(cursor.getColumnIndexOrThrow("proxy"));
				apn.port = cursor.getString(cursor.getColumnIndexOrThrow("port"));
				apn.mmsc = cursor.getString(cursor.getColumnIndexOrThrow("mmsc"));
				apn.mmsproxy = cursor.getString(cursor.getColumnIndexOrThrow("mmsproxy"));
				apn.mmsport = cursor.getString(cursor.getColumnIndexOrThrow("mmsport"));
				apn.user = cursor.getString(cursor.getColumnIndexOrThrow("user"));
				apn.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
				apn.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
				apn.mcc = cursor.getString(cursor.getColumnIndexOrThrow("mcc"));
				apn.mnc = cursor.getString(cursor.getColumnIndexOrThrow("mnc"));
				apn.server = cursor.getString(cursor.getColumnIndexOrThrow("server"));

				int intAuth = cursor.getInt(cursor.getColumnIndexOrThrow("authtype"));
				// These numbers match the AuthType codes. Any stored value outside 0..3, for
				// example -1, falls back to None.
				switch (intAuth) {
				case 0:
					apn.authType = AuthType.None;
					break;
				case 1:
					apn.authType = AuthType.PAP;
					break;
				case 2:
					apn.authType = AuthType.CHAP;
					break;
				case 3:
					apn.authType = AuthType.PAP_OR_CHAP;
					break;
				default:
					apn.authType = AuthType.None;
				}

				String protocol = cursor.getString(cursor.getColumnIndexOrThrow("protocol"));
				// Only the exact labels IPV6 and IPV4V6 are recognised. Anything else becomes
				// IPv4, including the IP label that addApn writes. The comparison is case
				// sensitive, so ipv6 also maps to IPv4.
				if (protocol.equals("IPV6"))
					apn.protocol = ApnProtocol.IPv6;
				else if (protocol.equals("IPV4V6"))
					apn.protocol = ApnProtocol.IPv4_IPv6;
				else
					apn.protocol = ApnProtocol.IPv4;

				// The roaming protocol uses the same label mapping as protocol above.
				String roamingProtocol = cursor.getString(cursor.getColumnIndexOrThrow("roaming_protocol"));
				if (roamingProtocol.equals("IPV6"))
					apn.roamingProtocol = ApnProtocol.IPv6;
				else if (roamingProtocol.equals("IPV4V6"))
					apn.roamingProtocol = ApnProtocol.IPv4_IPv6;
				else
					apn.roamingProtocol = ApnProtocol.IPv4;

				apnList.add(apn);
			} while (cursor.moveToNext());
		}
		return apnList;
	}

	/**
	 * utillity that returns an empty string instead of null.
	 *
	 * @param str input string to be returned
	 * @return returns the input string if input is not null, otherwise returns an empty string
	 */
	private String orEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Returns the numeric operator (MCC followed by MNC), read from the sim
	 * property or, if that is empty, from the network operator. Whitespace is removed.
	 */
	private String getOperatorNumeric() {
		String operator=null;

		/** Getting sim MNC and MCC value using gsm.sim.operator.numeric option ****/
		try {
			// Runs getprop and reads its whole standard output one byte at a time until end of
			// stream; any trailing newline is stripped below.
			Process process = Runtime.getRuntime().exec("getprop gsm.sim.operator.numeric");
			InputStream inputStream = process.getInputStream();

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			int read = 0;
			while((read = inputStream.read()) !=-1){
				byteArrayOutputStream.write( read);  
			}
			byte[] result = byteArrayOutputStream.toByteArray();
			// Ends the process and closes its streams.
			process.destroy();

			// The bytes are decoded with the platform default charset.
			operator = new String(result);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// If the property output is empty, the operator comes from TelephonyManager's network
		// operator instead.
		if(operator==null || operator.isEmpty()){  
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			operator = telephonyManager.getNetworkOperator(); 
		}  
		// Removing tabs, newlines and spaces turns output such as "001 01\n" into "00101". That
		// form can be split into MCC and MNC or compared with the numeric column.
		operator = operator.replaceAll("\t", "");
		operator = operator.replaceAll("\n", "");
		operator = operator.replaceAll(" ", "");

		return operator;
	}

	/**
	 * Validates and adds an Access Point Name into the carriers content provider.
	 * If MCC or MNC is missing, the current operator's values are used.
	 *
	 * @param record holds the data for the apn.
	 * @return the android record id of the new apn, or -1 on failure.
	 */
	public int addApn(ApnSettings record) {
		// Validation runs first and keeps only the most recent error message; nothing is inserted
		// unless error is still null afterwards.
		ContentResolver cr = getContentResolver();
		int insertedApnId = -1;
		String error = null;
		Uri uri;
		Cursor cursor =null;
		String mccString ="";
		String mncString ="";

		Log.e("MxApnMngrService","addNewApn start");

		{
			Log.e("MxApnMngrService","addNewApn");
			// Name and APN must be non-empty. A failure here is recorded, but the checks below
			// still run and may replace the message.
			if ((record.name == null) || (record.name.length() < 1))
				error = "The Name field cannot be empty.";
			else if ((record.apn == null) || (record.apn.length() < 1))
				error = "The APN cannot be empty.";

			// If either MCC or MNC is missing, both come from the operator numeric and any value
			// the record did supply is ignored. The first three characters become MCC and the rest
			// MNC, so "00101" gives "001" and "01". A numeric of four characters or fewer is
			// rejected.
			if ((record.mcc == null) || (record.mcc.length() < 1) || (record.mnc == null) || (record.mnc.length() < 1) ){
				String numeric = getOperatorNumeric();
				if(numeric!=null && numeric.length()>4)
				{
					mccString = numeric.substring(0, 3);
					mncString = numeric.substring(3);
				}else
				{
					error = "The MCC,MNC are wrong or empty.";
				}
			}else{//check mnc+mcc is valid

				// MCC must be exactly three characters, all digits. The loop continues after a bad
				// character, but the error is already set.
				if (record.mcc != null && record.mcc.length() == 3){
					for (int i = 0; i < record.mcc.length(); i++){
						if (!Character.isDigit(record.mcc.charAt(i)))
							error = "MCC field must be only digits.";
					}
					mccString = record.mcc;
				}else{
					error = "MCC field must be 3 digits.";
				}
				// MNC may have two or three digits, so "01" and "001" are both accepted and stored
				// exactly as given.
				if (record.mnc != null && (record.mnc.length() == 2 || record.mnc.length() == 3)){
					for (int i = 0; i < record.mnc.length(); i++)
					{
						if (!Character.isDigit(record.mnc.charAt(i)))
							error = "MNC field must be only digits.";
					}
					mncString = record.mnc;
				}else{
					error = "MNC field must be 2 or 3 digits.";
				}

			}
		}
		if (error != null) {
			insertedApnId = -1;
			Log.e("MxApnMngrService",error);
		} else {
			ContentValues values = new ContentValues();
			values.put("name", record.name);
			values.put("apn", record.apn);

			values.put("user", orEmpty(record.user));
			values.put("password", orEmpty(record.password));
			values.put("proxy", orEmpty(record.proxy));
			values.put("port", orEmpty(record.port));
			values.put("mmsproxy", orEmpty(record.mmsproxy));
			values.put("mmsport", orEmpty(record.mmsport));
			values.put("server", orEmpty(record.server));
			values.put("mmsc", orEmpty(record.mmsc));
			values.put("type", orEmpty(record.type));
			values.put("mcc", mccString);
			values.put("mnc", mncString);
			// numeric is MCC followed by MNC. findApn and getAllApns filter on this value, so
			// the new row becomes visible to them only under this operator.
			values.put("numeric", mccString + mncString);

			// The row is marked current only when both stored operator fields are set and equal
			// the MCC and MNC being written.
			if ((currentMnc != null) && (currentMcc != null)
					&& currentMnc.equals(mncString)
					&& currentMcc.equals(mccString))
				values.put("current", 1);

			// authtype is stored as the decimal code, so CHAP becomes "2". A null auth type
			// defaults to PAP_OR_CHAP (3), which parseApns reads back as PAP_OR_CHAP.
			if(record.authType != null)
				values.put("authtype", Integer.toString(record.authType.getCode()));
			else
				values.put("authtype", AuthType.PAP_OR_CHAP.getCode());

			// Protocols are stored as their labels, so IPv4 is written as IP. A null protocol
			// defaults to IPv4.
			if(record.protocol != null)
				values.put("protocol", orEmpty(record.protocol.getLabel()));
			else
				values.put("protocol", ApnProtocol.IPv4.getLabel());

			if(record.roamingProtocol != null)
				values.put("roaming_protocol", orEmpty(record.roamingProtocol.getLabel()));
			else
				values.put("roaming_protocol", ApnProtocol.IPv4.getLabel());


			// insert returns the new row's URI, or null if the provider did not insert it. On
			// null, the method returns -1.
			uri = cr.insert(carriersUri, values);
			if (uri!= null){

				// The id is read back by querying the inserted row's URI rather than parsed from
				// the URI text.
				cursor = cr.query(uri, null, null, null, null);
				int idIndex = cursor.getColumnIndex("_id");
				cursor.moveToFirst();
				insertedApnId = cursor.getInt(idIndex);
			}
			if (cursor != null)
				cursor.close();
		}

		return insertedApnId;
	}

	/**
	 * Finds the apn with the given name among the apns of the current operator.
	 *
	 * @param apnName The name of the apn to be found.
	 * @return the android record id of the apn, or -1 if not found.
	 */
	public int findApn(String apnName) {
		// Names must match exactly, including case. If several rows of this operator share the
		// name, the first row the cursor returns wins.
		int apnId = -1;
		String where = null;
		Cursor cursor;

		String numeric = getOperatorNumeric();

		if (numeric != null) {
			// Only rows whose numeric equals the current operator are searched, so an APN stored
			// under another MCC/MNC is not found.
			where = "numeric = '" + numeric + "'";

			ContentResolver contentResolver = getContentResolver();
			cursor = contentResolver.query(carriersUri, null, where, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						if (name.equals(apnName)) {
							apnId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
							break;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}

		return apnId;
	}

	/**
	 * Returns all apns of the current operator.
	 *
	 * @return list of apn settings, or null if none were found or the query failed
	 */
	public ArrayList<ApnSettings> getAllApns() {
		// Returns null rather than an empty list when the operator has no rows or the query fails,
		// so callers must check for null, as removeAllApns does.
		String where = null;
		ArrayList<ApnSettings> apnList = null;
		Cursor cursor;

		String numeric = getOperatorNumeric();

		if (numeric != null) {
			where = "numeric = '" + numeric + "'";

			ContentResolver contentResolver = getContentResolver();
			cursor = contentResolver.query(carriersUri, null, where, null, null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					apnList = parseApns(cursor);
				}
				cursor.close();
			}
		}

		return apnList;
	}


	/**
	 * Replaces the preferred APN by deleting any existing preference and then inserting the given
	 * id as apn_id. It returns true whenever the follow-up query yields a cursor, whatever that
	 * cursor contains. A negative id changes nothing and returns false.
	 */
	public boolean setDefaultApn(int id) {
		ContentResolver cr = getContentResolver();

		Cursor c = null;

		if (id >= 0) {
			cr.delete(preferApnUri, null, null);

			ContentValues values = new ContentValues();
			values.put("apn_id", id);
			cr.insert(preferApnUri, values);
			String[] columns = new String[]{"name", "apn"};

			c = cr.query(preferApnUri, columns, "_id=" + id, null, null);
			if (c != null) {
				c.close();
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the id through findApn and deletes only that row. It returns the id, or -1 when no
	 * row of the current operator has that name, in which case nothing is deleted.
	 */
	public int deleteApn(String apnName) {
		int id = findApn(apnName);
		if (id >= 0)
			getContentResolver().delete(ContentUris.withAppendedId(carriersUri, id), null, null);
		return id;
	}

	/**
	 * Deletes all apns of the current operator.
	 */
	public void removeAllApns() {
		// Each entry is deleted by name, so the lookup repeats for every entry. When two rows
		// share a name, the second lookup finds the row still left, so both are removed.
		ArrayList<ApnSettings> apnList = getAllApns();
		if (apnList != null) {
			for (int i = 0; i < apnList.size(); i++) {
				deleteApn(apnList.get(i).getName());
			}
		}
	}

	/**
	 * delete apn
	 * @param id  the android record id; ignored if negative
	 * 
	 */
	public void deleteApn(int id) {
		// Deletes the row by appending the id to the carriers URI, without checking which operator
		// the row belongs to.
		if (id >= 0) {
			getContentResolver().delete(ContentUris.withAppendedId(carriersUri, id), null, null);
		}
	}

}
