/*
 * Lets the user name and add a home-screen shortcut that opens a door. onCreate reads the door
 * name and machine ids from the launching intent's extras. When no single machineId is given, the
 * user picks the outer or inner machine with check boxes. createShortcut then sends the launcher
 * INSTALL_SHORTCUT broadcast, whose embedded intent starts DeskOpenActivity with the chosen
 * machineId.
 */
package cn.lanbebex.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.ldentrancetalkback.R;

public class SetIcoActivity extends Activity {
    private String machineId;
    private String outMachineId;
    private String inMachineId;
    EditText nameEdit;
    String doorName;
    CheckBox outCheckBox;
    CheckBox inCheckBox;

    /**
     * A non-empty machineId takes priority, and the label is str as given. Otherwise the checked
     * box decides, out before in, and its string is appended to str, so str "Gate" with out
     * checked becomes "Gate" plus the out text. With no id and no box checked, neither the
     * machineId nor the name extra is set, yet the broadcast and toast still go out.
     */
    public void createShortcut(String str) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.button_open_bk);
        shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        Intent openDoor = new Intent("android.intent.action.MAIN");
        if (!this.machineId.equals("")) {
            openDoor.putExtra("machineId", this.machineId);
            shortcut.putExtra("android.intent.extra.shortcut.NAME", str);
        } else if (this.outCheckBox.isChecked()) {
            openDoor.putExtra("machineId", this.outMachineId);
            shortcut.putExtra("android.intent.extra.shortcut.NAME", new StringBuilder(String.valueOf(str)).append(getString(R.string.out)).toString());
        } else if (this.inCheckBox.isChecked()) {
            openDoor.putExtra("machineId", this.inMachineId);
            shortcut.putExtra("android.intent.extra.shortcut.NAME", new StringBuilder(String.valueOf(str)).append(getString(R.string.in)).toString());
        }
        // The target is fixed by package and class name, so the shortcut opens DeskOpenActivity
        // directly.
        openDoor.setClassName("cn.lanbebex.ldentrancetalkback", "cn.lanbebex.shortcut.DeskOpenActivity");
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", openDoor);
        sendBroadcast(shortcut);
        ToastUtil.show(this, getString(R.string.creat_lnk_su));
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setico);
        this.nameEdit = (EditText) findViewById(R.id.editName);
        LinearLayout checkLayout = (LinearLayout) findViewById(R.id.ll_ck);
        LinearLayout textLayout = (LinearLayout) findViewById(R.id.ll_text);
        this.outCheckBox = (CheckBox) findViewById(R.id.cb_out);
        this.inCheckBox = (CheckBox) findViewById(R.id.cb_in);
        // getExtras() must be non-null, so this activity has to be started with extras; the ""
        // defaults keep the id fields non-null for the equals checks.
        this.doorName = getIntent().getExtras().getString("doorName", "");
        this.machineId = getIntent().getExtras().getString("machineId", "");
        this.outMachineId = getIntent().getExtras().getString("machineId_1", "");
        this.inMachineId = getIntent().getExtras().getString("machineId_2", "");
        this.nameEdit.setHint(this.doorName);
        if (this.machineId.equals("")) {
            // Without a single machineId, the out/in choice is shown and the text row is hidden.
            checkLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
        }
        this.outCheckBox.setOnClickListener(new OutCheckListener(this));
        this.inCheckBox.setOnClickListener(new InCheckListener(this));
        findViewById(R.id.setico_yes).setOnClickListener(new YesClickListener(this));
        findViewById(R.id.setico_no).setOnClickListener(new NoClickListener(this));
    }
}
