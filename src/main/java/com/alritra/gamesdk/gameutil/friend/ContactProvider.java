package com.alritra.gamesdk.gameutil.friend;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads device contacts. Entries without a phone number are dropped, and an empty name is replaced
 * by the number.
 */
public class ContactProvider {
	private static Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
	private static Uri dataUri = Uri.parse("content://com.android.contacts/data");

	// 获取通讯录联系人信息
	public static List<ContactInfo> getContactInfos(Context context) throws Exception {
		SDKLog.d("alritra","getContactInfos...");
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			SDKLog.d("alritra", "getContactInfos failed, resolver is null");
			return contactInfos;
		}
		Cursor usersCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		if (usersCursor == null) {

			SDKLog.d("alritra", "getContactInfos failed, cursor is null");
			return contactInfos;
		}

		while (usersCursor.moveToNext()) {
			int nameIndex = usersCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			ContactInfo info = new ContactInfo();
			info.setName(usersCursor.getString(nameIndex));

			// 取得contact id
			String contactId;

			Cursor idCursor = context
					.getContentResolver()
					.query(ContactsContract.Contacts.CONTENT_URI, null,
							null, null, null
							);
			idCursor.moveToFirst();
			contactId = usersCursor
					.getString(idCursor
							.getColumnIndex(ContactsContract.Contacts._ID));
			idCursor.close();

			// 查看联系人是否有号码，如果没有号码，返回0
			int phoneCount = Integer.parseInt(usersCursor
					.getString(usersCursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)
							));
			if (phoneCount > 0) {
				// 获得联系人的电话号码列表
				Cursor phoneCursor = context
						.getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=" + contactId, null, null);

				while (phoneCursor.moveToNext()) {
					// Spaces are stripped, e.g. "138 0000 0000" becomes "13800000000".
					info.setPhoneNum(phoneCursor
							.getString(phoneCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
							.replace(" ", ""));
				}
			}
            // Only contacts with a non-empty number are kept.
            if (info.getPhoneNum() != null && info.getPhoneNum().length() > 0)
            {
                if(TextUtils.isEmpty(info.name)) {
                    info.name = info.phoneNum;
                }
                contactInfos.add(info);
            }
		}
		SDKLog.d("alritra", "getContactInfos return " + contactInfos.size());
		return contactInfos;
	}


	// 通过raw_contacts获取通讯录联系人信息
	public static List<ContactInfo> getContactInfos2(Context context)throws Exception {
		SDKLog.d("alritra","getContactInfos...");
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			SDKLog.d("alritra", "getContactInfos failed, resolver is null");
			return contactInfos;
		}
		//获得所有联系人
		Uri personUri = Uri.parse("content://com.android.contacts/raw_contacts");
		Uri dataUri = Uri.parse("content://com.android.contacts/data");
		Cursor cursor = resolver.query(personUri, new String[]{ContactsContract.RawContacts.CONTACT_ID}, null, null, null);
		if(cursor == null){
			SDKLog.d("alritra", "getContactInfos failed, resolver is null");
			return contactInfos;
		}
		if (cursor.moveToFirst()) {
			do {
				String contactId = cursor.getString(0); //id
				// Rows with a null contact id are skipped.
				if (contactId != null){

					ContactInfo info = new ContactInfo();

					//取得联系人姓名和电话
					Cursor phone = resolver.query(dataUri, new String[]{
							ContactsContract.Data.MIMETYPE,
							ContactsContract.Data.DATA1}, "raw_contact_id=?", new String[]{contactId}, null);

					if(phone !=  null){
						while (phone.moveToNext()) {
							//按类型读取姓名或号码
							String type = phone.getString(0);
							String value = phone.getString(1);
							// Rows are told apart by MIME type: name rows set the name, phone_v2
							// rows set the number, and other types are ignored.
							if("vnd.android.cursor.item/name".equals(type)){
								info.setName(value);
							}
							else if("vnd.android.cursor.item/phone_v2".equals(type)){
								info.setPhoneNum(value.replace(" ",""));
							}
						}
						SDKLog.d("AlriTra","contact name = " + info.name +  "---phoneNum ="
										+ info.phoneNum +
										"--pinyin=" + info.pinyin);
						if(!TextUtils.isEmpty((info.phoneNum))) {
							if(TextUtils.isEmpty(info.name)) {
								info.name = info.phoneNum;
							}
							contactInfos.add(info);
						}

						phone.close();
					}

				}
			} while (cursor.moveToNext());

			cursor.close();
		}
		else{
			SDKLog.d("alritra","getContactInfos.empty...");
		}

		SDKLog.d("alritra", "getContactInfos return " + contactInfos.size());
		return contactInfos;
	}


	/**
	 * Inserts an empty raw contact, then a name row and a phone row linked to its id. The same
	 * ContentValues is reused, so the phone row also carries the name column.
	 */
	public static void testWrite(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();

		ContentValues values = new ContentValues();
		Uri uri = resolver.insert(rawContactsUri, values);
		// parseId reads the trailing numeric segment of the returned uri, e.g.
		// ".../raw_contacts/42" gives 42.
		long contact_id = ContentUris.parseId(uri);

		values.put(Data.RAW_CONTACT_ID, contact_id);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(dataUri, values);

		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, "13000000000");
		resolver.insert(dataUri, values);

		System.out.println("contact add success ---------");
	}
}
