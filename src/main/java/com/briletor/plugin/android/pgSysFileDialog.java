/*
 * Shows a modal dialog for picking a file to open, a file name to save, or a directory, by
 * browsing the file system from the external storage root. onCreate builds the views and lists the
 * root; list clicks and the Back button change m_strPath and post m_RunAdd to refill the shared
 * list the adapter shows. DoModel shows the dialog and runs a nested message loop until OK or
 * Cancel calls EndDialog, whose message makes the loop exit. The caller then reads the result from
 * DoModel and the chosen path from getPath.
 */
package com.briletor.plugin.android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briletor.plugin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class pgSysFileDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * Backing list of the adapter; onCreate replaces it once with the first listing, and m_RunAdd
	 * later clears and refills that same object so the adapter sees the changes.
	 */
	private ArrayList<String> m_arrList = new ArrayList<String>();
	private ArrayAdapter<String> m_Adapter;
	private ListView m_lsView;
	private Button m_btnOK, m_btnCancel, m_btnBack;
	private TextView m_txtCurPath;
	private EditText m_editFileName;
	/**
	 * Current browse position, and after OK the chosen path; it can name a directory or a selected
	 * file, and Cancel sets it to empty.
	 */
	private String m_strPath;
	private Handler m_Handler = null;
	/**
	 * Value DoModel returns: 1 after OK, 0 after Cancel or if the dialog ends any other way.
	 */
	private int m_iResult = 0;
	private int m_iType = 1;
	private LinearLayout m_Layout;
	/**
	 * File extensions parsed from the filter, used to pick which files getDirs lists.
	 */
	private String[] m_arrFileExt = null;
	/**
	 * Extension appended in Save mode when the typed name has no dot.
	 */
	private String m_strExt = "";
	Context m_Context;
	
	public static final int TYPE_Open		= 0;
	public static final int TYPE_Save		= 1;
	public static final int TYPE_Dir		= 2;
	
	public pgSysFileDialog(Context context, int Type, String strDir, String strFilter, String strExt) {
		super(context, R.style.pgFileDialog);
		Log.d("pgnpp", "pgSysFileDialog");
		m_iType = Type;
		// Only the text after the last '/' is kept; in Save mode it becomes the initial file name,
		// because onCreate fills the name field before resetting m_strPath to the storage root.
		int pos = strDir.lastIndexOf('/');
		if(pos >= 0) {
			m_strPath = strDir.substring(pos + 1);
		} else {
			m_strPath = strDir;
		}
		m_arrFileExt = ParseFilter(strFilter);
		if(!strExt.equals("")) {
			m_strExt = strExt;
		} else if(m_arrFileExt.length > 0) {
			m_strExt = m_arrFileExt[0];
		}
		m_Context = context;
	}

	/**
	 * Needs m_Handler to be set, so it only works while DoModel is running; the posted message
	 * reaches DoModel's handler, which ends the nested loop.
	 */
	private void EndDialog(int iResult) {
		m_iResult = iResult;
		super.dismiss();
		Message	msg = m_Handler.obtainMessage();
		m_Handler.sendMessage(msg);
	}

	/**
	 * Splits the filter on "||" and keeps what follows "|*" in each entry, so
	 * "Text|*.txt||All|*.*" gives ".txt" and ".*"; an entry without "|*" is kept whole.
	 */
	private String[] ParseFilter(String strFilter) {
		String[]	arrRet = null;
	
		int		iPos = 0;
		String	strItem;
		ArrayList<String>	arrFilters = new ArrayList<String>();
		while(true) {
			int	iEnd = strFilter.indexOf("||", iPos);
			if(iEnd < 0) {
				strItem = strFilter.substring(iPos);
			} else {
				strItem = strFilter.substring(iPos, iEnd);
			}
			int pos = strItem.indexOf("|*");
			if(pos >= 0) {
				strItem = strItem.substring(pos + 2);
			}
			arrFilters.add(strItem);
			if(iEnd < 0) {
				break;
			}
			iPos = iEnd + 2;
		}
		arrRet = arrFilters.toArray(new String[0]);
		return arrRet;
	}
	
	/**
	 * Lists the entries under the given directory: each subdirectory by its last path segment, and
	 * each file whose name ends with one of the filter extensions.
	 */
	private List<String> getDirs(String strSDPatn) {
		List<String> list = new ArrayList<String>();

		File f = new File(strSDPatn);
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if(file.isDirectory()) {
					String str = file.toString();
					if(str.endsWith("/")) {
						str = str.substring(0, str.length() - 1);
					}
					str = str.substring(str.lastIndexOf("/") + 1, str.length());
					list.add(str);
				} else if(file.isFile()) {
					if(m_arrFileExt == null) {
						continue;
					}
					for(int i = 0; i < m_arrFileExt.length; i ++) {
						int	len = m_arrFileExt[i].length();
						// Takes as many trailing characters as the extension has and compares them
						// ignoring case, so "A.TXT" matches ".txt"; a file matching two extensions
						// is added twice.
						String	strExt = file.getPath().substring(file.getPath().length() - len);
						if(strExt.equalsIgnoreCase(m_arrFileExt[i])) {
							// Strips the current directory and its slash, so "/sdcard/a.txt" under
							// "/sdcard" lists as "a.txt".
							String	strPath = file.toString().substring(m_strPath.length() + 1, file.toString().length()); 
							list.add(strPath);
						}
					}
				}
			}
		}

		// An empty directory still shows ".." so the user can climb back out.
		if(list.size() == 0) {
			list.add("..");
		}

		return list;
	}
	
	/**
	 * Falls back to "/" when external storage is not mounted.
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		if(sdDir == null) {
			return "/";
		} else {
			return sdDir.toString();
		}
	}
	
	/**
	 * Drops the last path segment: "/sdcard/Download/" gives "/sdcard", while "/sdcard" has its
	 * only slash at index 0 and gives "/".
	 */
	private String getSubDir(String cur) {
		String	strPath = "/";
		if(cur.endsWith("/")) {
			cur = cur.substring(0, cur.length() - 1);
		}
		int pos = cur.lastIndexOf("/");
		if(pos > 0) {
			strPath = cur.substring(0, pos);
		}

		return strPath;
	}
	
	/**
	 * Blocks the caller until EndDialog runs, by running Looper.loop on the current thread; the
	 * handler's exception is the only exit and is caught just below.
	 */
	public int DoModel() {
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Leaves the nested message loop started below
				throw new RuntimeException();
			}
		};
		super.show();
		try {
			Looper.getMainLooper();
			Looper.loop();
		} catch(RuntimeException e2) {
		}
		m_Handler = null;
		
		return m_iResult;
	}
	
	public String getPath() {
		Log.d("pgnpp", String.format("pgSysFileDialog. path=%s", m_strPath));
		return m_strPath;
	}
	
	public void onClick(View v) {
		if(v.getId() == m_btnBack.getId()) {
			m_strPath = getSubDir(m_strPath);
			if((m_iType == TYPE_Open) || (m_iType == TYPE_Dir)) {
				m_txtCurPath.setText(m_strPath);
			}
			Handler handler2 = new Handler();
			// The refill is posted rather than run directly, so the list updates on a later pass
			// of the message loop.
			handler2.post(m_RunAdd);
		} else if(v.getId() == m_btnOK.getId()) {
			// Save mode builds the full name from the directory and the typed text, for example
			// "report" with extension ".txt" under "/sdcard" gives "/sdcard/report.txt"; a name
			// with a dot is used as typed.
			if(m_iType == TYPE_Save) {
				if(new File(m_strPath).isFile()) {
					m_strPath = getSubDir(m_strPath);
				}
				String	strFileName = m_editFileName.getText().toString();
				if(strFileName.lastIndexOf(".") < 0) {
					strFileName = m_strPath + "/" + strFileName + m_strExt;
				} else {
					strFileName = m_strPath + "/" + strFileName;
				}
				m_strPath = strFileName;
			} else if(m_iType == TYPE_Open) {
				// Open mode only accepts an existing file and Dir mode only an existing directory;
				// otherwise OK does nothing and the dialog stays open.
				if(!(new File(m_strPath).isFile())) {
					return;
				}
			} else {
				if(!(new File(m_strPath).isDirectory())) {
					return;
				}
			}
			EndDialog(1);
		} else if(v.getId() == m_btnCancel.getId()) {
			m_strPath = "";
			EndDialog(0);
		}

	}

	/**
	 * Rebuilds the visible list from m_strPath by copying getDirs' result into m_arrList.
	 */
	Runnable	m_RunAdd = new Runnable() {
		public void run() {
			m_arrList.clear();
			List<String> list = getDirs(m_strPath);
			for(int i = 0; i < list.size(); i ++) {
				m_arrList.add(list.get(i));
			}
			m_Adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Moves m_strPath to the parent for "..", otherwise appends the clicked name; if the path
	 * currently names a selected file, the new name is appended to that file's directory instead.
	 */
	private AdapterView.OnItemClickListener m_lvList = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View v, int itemIndex, long id) {
			String strItem = (String)adapter.getItemAtPosition(itemIndex);
			if(strItem.equals("..")) {
				m_strPath = getSubDir(m_strPath);
			} else {
				if(m_strPath.equals("/")) {
					// At the root no separator is added, giving "/name".
					m_strPath += strItem;
				} else {
					if(new File(m_strPath).isDirectory()) {
						m_strPath += "/" + strItem;
					} else {
						m_strPath = getSubDir(m_strPath);
						m_strPath += "/" + strItem;
					}
				}
			}
			if((m_iType == TYPE_Open) || (m_iType == TYPE_Dir)) {
				m_txtCurPath.setText(m_strPath);
			}
			// Clicking a file only selects it; the list is refreshed only when the new path is a
			// directory.
			if(new File(m_strPath).isDirectory()) {
				Handler handler2 = new Handler();
				handler2.post(m_RunAdd);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("pgnpp", "pgSysFileDialog.onCreate 0");
		try {
			Context context;
			try {
				// Resources are loaded from the plugin package when that context can be created,
				// otherwise from the caller's context.
				context = m_Context.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception e) {
				context = m_Context;
			}
			
			int	IDs_Title;
			if(this.m_iType == TYPE_Open) {
				IDs_Title = R.string.OpenFile;
			} else if(this.m_iType == TYPE_Save) {
				IDs_Title = R.string.SaveFile;
			} else {
				IDs_Title = R.string.OpenDir;
			}
			setTitle(context.getString(IDs_Title));

			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			XmlResourceParser parser = context.getResources().getLayout(R.layout.filedlg);
			View layout = inflater.inflate(parser, null);
			setContentView(layout);
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 2");
			m_Layout = (LinearLayout)findViewById(R.id.FileChooserDirLayout);
			// Open and Dir modes show the current path as a label; Save mode shows an editable
			// name field instead.
			if(this.m_iType == TYPE_Open || this.m_iType == TYPE_Dir) {
				Log.d("pgnpp", "pgSysFileDialog.onCreate 7");
				m_txtCurPath = new TextView(context);
				m_txtCurPath.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				m_txtCurPath.setPadding(2, 0, 2, 0);
				m_txtCurPath.setText(getSDPath());
				m_Layout.addView(m_txtCurPath);
			} else if(this.m_iType == TYPE_Save) {
				Log.d("pgnpp", "pgSysFileDialog.onCreate 8");
				m_editFileName = new EditText(context);
				m_editFileName.setWidth(240);
				m_editFileName.setHeight(RadioGroup.LayoutParams.FILL_PARENT);
				m_editFileName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				m_editFileName.setPadding(2, 0, 2, 0);
				m_editFileName.setText(m_strPath);
				m_Layout.addView(m_editFileName);
			}
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 3");
			m_btnBack = (Button)findViewById(R.id.FileChooserBackBtn);
			m_btnBack.setText(context.getString(R.string.BtnBack));
			m_btnBack.setOnClickListener(this);

			// 当前路径
			Log.d("pgnpp", "pgSysFileDialog.onCreate 1");
			String strSDPath = getSDPath();
			// Browsing always starts at the storage root, whatever directory was given to the
			// constructor.
			m_strPath = strSDPath;
			m_arrList = (ArrayList<String>)getDirs(m_strPath);
			m_Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, m_arrList);
			m_lsView = (ListView)findViewById(R.id.FileChooserDirList);
			m_lsView.setAdapter(m_Adapter);
			m_lsView.setOnItemClickListener(m_lvList);

			Log.d("pgnpp", "pgSysFileDialog.onCreate 4");
			m_btnOK = (Button)findViewById(R.id.FileChooserOkBtn);
			m_btnOK.setText(context.getString(R.string.BtnOK));
			m_btnOK.setOnClickListener(this);
			
			Log.d("pgnpp", "pgSysFileDialog.onCreate 5");
			m_btnCancel = (Button)findViewById(R.id.FileChooserCancelBtn);
			m_btnCancel.setText(context.getString(R.string.BtnCancel));
			m_btnCancel.setOnClickListener(this);
			
		} catch(Exception e) {
			Log.d("pgnpp", "Exception");
		}
		Log.d("pgnpp", "pgSysFileDialog.onCreate 9");
	}
};
