/*
 * Shows the messages stored in the local Messages table, newest first. The first row read becomes
 * the breaking news (type 2) at the top. The remaining rows are grouped under their establishments
 * in the order each establishment first appears, and each group is led by a title row. The delete
 * button works in two presses, as in the activities list. The second press deletes the checked
 * messages from the database by _id and rebuilds the list through loadMessages, which also builds
 * a new adapter and hides the checkboxes.
 */
package com.dorsavex.feedz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the stored messages: the newest as breaking news, the others under their establishments.
 */
public class MyMessagesActivity extends MasterActivity {

	private ListView listView_messages;
	private MessagesAdapter adapter;
	/**
	 * Holds the rows in adapter order, title rows included, so the index matches
	 * adapter.isChecked(i).
	 */
	private ArrayList<Message> messages;
	private boolean isCheckboxesVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View.inflate(this, R.layout.activity_my_messages, (ViewGroup)findViewById(R.id.main));
		imageView_fieldIcon.setImageResource(R.drawable.icon_my_activities);
		textView_fieldNameHeader.setText(R.string.my_messages);
		
		listView_messages = (ListView) findViewById(R.id.listView_messages);
		
		Button button_delete = (Button) findViewById(R.id.button_delete);
		button_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first press shows the checkboxes, the next one deletes the checked messages.
				if(!isCheckboxesVisible) {
					// The adapter is always set here, because onCreate runs loadMessages
					// synchronously.
					adapter.toggleCheckboxs();
					isCheckboxesVisible = true;
					return;
				}
				
				MessageOpenHelper helper = new MessageOpenHelper(MyMessagesActivity.this);
				boolean deleted = false;
				// The breaking news row can be checked and deleted like any other row.
				for(int i = 0; i < messages.size(); i++) {
					if(adapter.isChecked(i)) {
						helper.deleteMessage(messages.get(i).get_ID());
						deleted = true;
					}
				}
				
				// The list is rebuilt from the database only when a row was removed; otherwise the
				// checkboxes are hidden.
				if(deleted) {
					loadMessages();
				} else {
					adapter.toggleCheckboxs();
					isCheckboxesVisible = false;
				}
			}
		});
		
		loadMessages();
	}
	
	private void loadMessages() {
		SQLiteDatabase db = new MessageOpenHelper(this).getReadableDatabase();
		// Rows with the same Date are ordered by the higher _id first.
		Cursor c = db.rawQuery("SELECT _id, Title, Content, URL, URLMask, EstablishmentID, Date, Category, RealID"
				+ " FROM Messages ORDER BY Date DESC, _id DESC", null);
		
		messages = new ArrayList<Message>();
		Map<Integer, List<Message>> byEstablishment = new LinkedHashMap<Integer, List<Message>>();
		while(c.moveToNext()) {
			// The newest one is the breaking news (type 2), the others are headlines (type 1).
			int type = messages.isEmpty() ? 2 : 1;
			Message msg = new Message(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getInt(5), c.getLong(6), c.getString(7), c.getInt(8), type);
			// The breaking news stays out of every group, so nothing else is added to messages
			// inside the loop.
			if(type == 2) {
				messages.add(msg);
				continue;
			}
			if(!byEstablishment.containsKey(msg.getEstablishmentID()))
				byEstablishment.put(msg.getEstablishmentID(), new ArrayList<Message>());
			byEstablishment.get(msg.getEstablishmentID()).add(msg);
		}
		c.close();
		db.close();
		
		// For example, rows read with establishment IDs 3, 5, 3 and 5 give [breaking(3), title 5,
		// row 2, row 4, title 3, row 3].
		for(Map.Entry<Integer, List<Message>> e : byEstablishment.entrySet()) {
			// A title row without a title: the adapter fetches the establishment's name.
			messages.add(new Message(e.getKey(), null));
			messages.addAll(e.getValue());
		}
		
		adapter = new MessagesAdapter(this, messages);
		// A new adapter starts with its checkboxes hidden, so the flag is reset to match.
		isCheckboxesVisible = false;
		listView_messages.setAdapter(adapter);
	}
}
