/*
 * Lists the rooms held in UserSession, one row per room with an image and a name, and attaches
 * listeners to the back button, the add-room button and the list rows. onResume first fills the
 * list from the rooms already in the session, then starts RefreshRoomsThread with the saved
 * credentials. RoomsHandler is the activity's handler. showDegreeDialog offers three apply options
 * and passes the choice to DegreeClickListener.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.lanbebex.web.WebService;
import cn.lanbebex.util.DoorRoom;
import cn.lanbebex.util.PasswordCrypto;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.UserSession;

public class MyRoomsActivity extends Activity {
	private ImageView backButton;
	private final String TAG = "MyRoomsActivity";

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(new RoomsBackClickListener(this));

		((ImageButton) findViewById(R.id.buttonAddRoom)).setOnClickListener(new AddRoomClickListener(this));
	}

	/**
	 * Copies each room's image resource id and name into two parallel arrays, in the map's
	 * iteration order. It then builds one map per row with the keys "image" and "title", which
	 * SimpleAdapter binds to R.id.image and R.id.title. An empty room map gives an empty list.
	 */
	final void loadRooms() {
		ListView lv = (ListView) findViewById(R.id.listViewMyRoom);
		String[] title = new String[UserSession.getInstance().getRooms().size()];
		int[] image = new int[UserSession.getInstance().getRooms().size()];

		int i = 0;
		Iterator iter = UserSession.getInstance().getRooms().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DoorRoom dr = (DoorRoom) entry.getValue();

			int resID = dr.getImageResId();
			image[i] = resID;

			String title2 = dr.getName();
			title[i] = title2;

			i++;
		}

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < image.length; j++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", image[j]);
			item.put("title", title[j]);
			data.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.activity_my_rooms_list_items,
				new String[] { "title", "image" }, new int[] { R.id.title, R.id.image });
		lv.setAdapter(simpleAdapter);
		lv.setOnItemClickListener(new RoomItemClickListener(this));
	}

	public void refreshRooms() {
		String username = BackstageProperty.Creat().getValueStrPreferences(this, "username");
		String password = BackstageProperty.Creat().getValueStrPreferences(this, "password");
		String deviceId = WebService.WebServiceCreat().getAndroidCode(this);

		// Missing credentials show the falure_refresh toast and skip the refresh, so the list
		// built by loadRooms stays as it is.
		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(MyRoomsActivity.this, R.string.falure_refresh, Toast.LENGTH_SHORT).show();
		} else {
			PasswordCrypto.encode(password);

			new Thread(new RefreshRoomsThread(this, username, password, deviceId)).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_rooms);

		initViews();
	}

	@Override
	protected void onResume() {
		// A failure while building the list is printed and swallowed, so the network refresh below
		// still starts.
		try {
			loadRooms();
		} catch (Exception e) {
			e.printStackTrace();
		}

		refreshRooms();

		super.onResume();
	}

	public void showDegreeDialog(Context context) {
		try {
			// The dialog passes the chosen position as 0, 1 or 2, in this array order.
			final String[] items = new String[] { getString(R.string.applyHouseholder), getString(R.string.applyMember), getString(R.string.applyTenant) };
			AlertDialog.Builder builder = null;
			if (MyRoomsActivity.this != null) {
				builder = new AlertDialog.Builder(MyRoomsActivity.this);
			} else {
				builder = new AlertDialog.Builder(context);
			}

			builder.setTitle(R.string.choiceYourDegree);
			builder.setItems(items, new DegreeClickListener(this, context));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new RoomsHandler(this);
}
