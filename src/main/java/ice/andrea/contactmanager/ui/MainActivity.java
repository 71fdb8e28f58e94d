/*
 * Shows the phone's contacts in a sorted list with a letter index and a search filter, and can
 * back them up to, or restore them from, a semicolon-separated file on external storage. When the
 * shared ApplicationModel's refresh flag is set and READ_CONTACTS is granted, DownloadStatesTask
 * fetches the contacts through ContactManager off the UI thread. RefreshUi then stores them in the
 * model and shows them through ContactAdapter. Each search keystroke builds a new adapter from the
 * model's list. Export writes the model's list to the file. Import inserts file entries whose
 * number is not yet present and then reloads. The list's scroll position is saved in the model on
 * pause and before opening the add screen, and it is restored after each reload.
 */
package ice.andrea.contactmanager.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.manager.ContactManager;
import ice.andrea.contactmanager.model.ApplicationModel;
import ice.andrea.contactmanager.model.Contact;
import ice.andrea.contactmanager.model.ContactColum;
import ice.andrea.contactmanager.model.ContactViewCache;
import ice.andrea.contactmanager.utility.CustomToast;
import ice.andrea.contactmanager.utility.Utility;
import ice.andrea.contactmanager.widget.CustomEditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

	private ListView mListView;

	private Context context;

	 private LinearLayout leftButton;

	private ProgressDialog progressDialog;

	/**
	 * Singleton model that keeps the contact list, the refresh flag and the saved list position
	 * across this activity's callbacks and the screens it opens.
	 */
	private ApplicationModel mContactService = ApplicationModel.getInstance();

	private View noContact;

	private View left;

	/**
	 * Set in onDestroy so dismissProgressDialog does not touch the dialog once the activity is
	 * gone, for example when a background load finishes late.
	 */
	private boolean destroyed = false;

	private CustomEditText mSearch;

	/**
	 * Length of the search text at the last change, used to skip contacts whose names are shorter
	 * than the query.
	 */
	int textlength = 0;

	private View searchTriangle;

	private LinearLayout searchLayout;

	private View lineSearch;

	private View add;

	private View export;

	private View importC;

	/**
	 * Separatore ";"
	 */
	private final static String SEPARATORE = ";";

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.main);

		mListView = (ListView) findViewById(R.id.personListView);
		// Sets the refresh flag so the first onResume, once READ_CONTACTS is granted, starts a
		// load.
		mContactService.setRefresh(true);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the adapter currently set, so after a search this is the
				// filtered entry. Its name and number travel to ContactInfo as the "tag" and
				// "number" extras.
				Contact contatto = (Contact) mListView.getItemAtPosition(position);
				Intent i = new Intent(MainActivity.this, ContactInfo.class);
				i.putExtra("tag", contatto.getName());
				i.putExtra("number", contatto.getNumber());
				startActivity(i);
			}
		});

		leftButton  = (LinearLayout) findViewById(R.id.navigation_bar_left_button_layout);
		noContact = findViewById(R.id.home_no_contact);
		mSearch = (CustomEditText) findViewById(R.id.EditText01);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		lineSearch = findViewById(R.id.line_search);
		searchTriangle = findViewById(R.id.search_triangle);
		left = findViewById(R.id.navigation_bar_left_button);


		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v2) {
				// The triangle's visibility serves as the open/closed state of the search bar.
				// Closing hides the soft keyboard before hiding the bar.
				if(searchTriangle.getVisibility() == View.VISIBLE){
					Utility.hideSoftKeyboard(MainActivity.this);
					searchLayout.setVisibility(View.GONE);
					searchTriangle.setVisibility(View.INVISIBLE);
				}else{
					searchLayout.setVisibility(View.VISIBLE);
					searchTriangle.setVisibility(View.VISIBLE);
				}
			}
		});

		add = findViewById(R.id.navigation_bar_right_button_layout);
		export = findViewById(R.id.export_contact);
		importC = findViewById(R.id.import_contact);

		add.setOnClickListener(itemTap);
		export.setOnClickListener(itemTap);
		importC.setOnClickListener(itemTap);

		mSearch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
				// right-hand drawable.
				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_UP) {
					// A touch released within the right drawable's width from the field's right
					// edge counts as a tap on the clear icon. Returning true consumes that event,
					// and any other touch falls through to normal editing.
					if(event.getRawX() >= (mSearch.getRight() - mSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						mSearch.setText("");
						return true;
					}
				}
				return false;
			}
		});
		mSearch.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s){}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after){ ;
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count)
			{
				// Filtering is a case-insensitive substring match on the name. For example, "es"
				// matches all three sample names, and "la" matches only "Laura Esempio". An empty
				// query has length 0 and keeps every contact with a non-null name. Contacts with a
				// null name never match.
				textlength = mSearch.getText().length();
				List<Contact> contatti = mContactService.getContatti();
				List<Contact> contattiMacth = new ArrayList<>();
				if (contatti != null) {
					for (Contact contact : contatti) {
						if (contact.getName() != null
								&& textlength <= contact.getName().length()) {
							if (contact.getName() !=  null
									&& contact.getName().toLowerCase().contains(
									mSearch.getText().toString().toLowerCase())) {
								contattiMacth.add(contact);
							}
						}
					}
				}
				// A fresh adapter is set on every change. Its constructor sorts the match list and
				// rebuilds the letter index for it.
				mListView.setAdapter(new ContactAdapter(MainActivity.this,
						R.layout.contact_row, contattiMacth));
			}
		});

		// The result of this request arrives in onRequestPermissionsResult under
		// PERMISSIONS_READ_CONTACTS, where a grant starts the load.
		Utility.asPermission(this, Utility.PERMISSIONS_READ_CONTACTS, new String[]{Manifest.permission.READ_CONTACTS});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved so that RefreshUi can scroll back to the same first row after the next reload.
		mContactService.setPosition(mListView.getFirstVisiblePosition());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected void onResume() {

		super.onResume();
		//controllo permessi
		boolean asPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
		// Reloads only when the model's refresh flag is set and READ_CONTACTS is held. Otherwise
		// the list keeps whatever adapter it already has.
		if(ApplicationModel.getInstance().isRefresh() && asPermission) {
			new DownloadStatesTask(context).execute();
		}
	}

	/**
	 * Gestisco i ritorni da controlla permessi.
     */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {

		// Each case matches the request code of one permission request. The import request asks
		// for WRITE_CONTACTS, READ_EXTERNAL_STORAGE and READ_CONTACTS, so that case needs three
		// results, all granted.
		switch (requestCode) {
			case Utility.PERMISSIONS_READ_CONTACTS: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && ApplicationModel.getInstance().isRefresh()) {
					new DownloadStatesTask(context).execute();
				}
				return;
			}
			case Utility.PERMISSIONS_READ_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 2
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					dialogConfirmImp();
				}
				return;
			}
			case Utility.PERMISSIONS_WRITE_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					dialogConfirmExp();
				}
				return;
			}
		}
	}

	/**
	 * The dialog is not cancelable, so the user must choose a button. OK runs the export
	 * synchronously on the UI thread.
	 */
	private void dialogConfirmExp(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.export)).setMessage(R.string.conf_exp)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.popup_button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						exportContacts();
					}
				})
				.setNegativeButton(getResources().getString(R.string.popup_button_ko), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void dialogConfirmImp(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.importC)).setMessage(R.string.conf_imp)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.popup_button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The import runs on the UI thread first, and then a reload starts so the
						// inserted entries appear in the list.
						importContacts();
						new DownloadStatesTask(MainActivity.this.context).execute();
					}
				})
				.setNegativeButton(getResources().getString(R.string.popup_button_ko), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showLoadingProgressDialog() {
		showProgressDialog("Loading. Please wait...");
	}

	public void showProgressDialog(CharSequence message) {
		// A single ProgressDialog is created lazily and reused, and later calls only change its
		// message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}

		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && !destroyed) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Esporta i contatti sulla sdcard nella directory simContactsManager sotto
	 * il nome di csv
	 */
	private void exportContacts(){ 
		Iterable<Contact> contacts = mContactService.getContatti();
		String csv = "";

		// Builds one "name;number\n" line per contact in the model's current order, for example
		// "Luca Esempio;02 00000003\n".
		for (Contact contact : contacts) {
			csv += contact.getName()+SEPARATORE+contact.getNumber() + "\n";
		}

		// The file named "csv", with no extension, is written in simContactsManager at the
		// external storage root only when that storage is mounted.
		if(updateExternalStorageState()){
			File fileSD = Environment.getExternalStorageDirectory();
			File simContactsDir = new File(fileSD, "simContactsManager");

			if(!simContactsDir.exists()){
				simContactsDir.mkdir();
			}

			File fileCsv = new File(simContactsDir, "csv");

			// write shows its own error toast, so only success is reported here.
			if(write(fileCsv, csv)){
				CustomToast.showToast(this, getString(R.string.write_succes), Toast.LENGTH_SHORT);
			}

		}else{

			CustomToast.showToast(this, getString(R.string.problem_sd), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Scrivo l'insieme dei contatti all'interno del file.
	 * @param out file di destinazione
	 * @param data contenuto del csv
	 */
	private boolean write(File out, String data) {

		FileWriter fw = null;
		BufferedWriter bw;
		boolean write = false;

		try {

			if (!out.exists()) {
				out.createNewFile();
			}
			// Opening with append set to false truncates the file, so each export replaces the
			// previous backup.
			fw = new FileWriter(out, false);
			bw = new BufferedWriter(fw);
			bw.write(data);
			// Closing the BufferedWriter flushes the data. The finally block closes fw again,
			// which matters when an exception skips these lines.
			bw.close();
			fw.close();
			write = true;

		}catch (IOException e) {
			CustomToast.showToast(this, getString(R.string.write_error), Toast.LENGTH_SHORT);
		}finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {}
			}
		}
		return write;
	}

	/**
	 *  Importo i contatti sullo smartphone. 
	 *  Controllo che all'interno della directory simContactsManager ci sia il file
	 *  csv, se non esiste notifico l'errore
	 */
	private void importContacts() {

		if(updateExternalStorageState()){

			File fileSD = Environment.getExternalStorageDirectory();
			File simContactsDir = new File(fileSD, "simContactsManager");

			if (!simContactsDir.exists()) {
				simContactsDir.mkdir();
			}
			File fileCsv = new File(simContactsDir, "csv");

			// Existing contacts are keyed by number. A file row is inserted through
			// ContactColum.SIM_CONTACT_URI only when its number maps to no name. For example, with
			// "02 00000001" already present, file rows for 01 and 02 insert only 02. A number that
			// exists with a null name counts as absent.
			if(fileCsv.exists()){
				Map<String, String>  contactMap= new HashMap<>(100);
				for (Contact c : mContactService.getContatti()) {
					contactMap.put(c.getNumber(), c.getName());
				}
				List<Contact> csv  = read(fileCsv);
				// A null result means read failed and has already shown its error toast, so no
				// success toast follows.
				if(csv != null){
					for (Contact contact : csv) {
						if(contactMap.get(contact.getNumber()) != null){
						}else{
							//insert on contact provider
							ContentValues values = new ContentValues();
							values.put("tag", contact.getName());
							values.put("number", contact.getNumber());
							getContentResolver().insert(ContactColum.SIM_CONTACT_URI, values); 
						}
					}
					CustomToast.showToast(this, getString(R.string.read_succes), 
							Toast.LENGTH_SHORT);
				}
			}else{
				CustomToast.showToast(this, getString(R.string.no_backup), Toast.LENGTH_SHORT);
			}
		}else{
			CustomToast.showToast(this, getString(R.string.problem_sd), Toast.LENGTH_SHORT);
		}
	}


	/**
	 * Recupero i dati dal file csv e li salvo in una lista di contatti. 
	 * @return lista di contatti
	 */
	private List<Contact> read(File in){

		String line;
		FileReader fr = null;
		BufferedReader fbr;
		List<Contact> contattiDaImportare = new ArrayList<>();;

		try {
			fr = new FileReader(in);
			fbr = new BufferedReader(fr);

			line = fbr.readLine();
			while (line != null) {
				// Only lines that split into exactly two fields become contacts. "Laura Esempio;02
				// 00000002" gives a name and a number. "Laura;" splits into one field, because
				// trailing empty strings are dropped, and a name containing ";" yields three
				// fields, so both are skipped.
				String [] split = line.split(SEPARATORE);
				if(split.length == 2){
					Contact contatto = new Contact();
					contatto.setName(split[0]);
					contatto.setNumber(split[1]);
					contattiDaImportare.add(contatto);
				}
				line = fbr.readLine();
			}

		} catch (Exception e) {
			CustomToast.showToast(this, getString(R.string.read_error), Toast.LENGTH_SHORT);
			contattiDaImportare = null;
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {}
			}
		}
		return contattiDaImportare;
	}

	/**
	 * Controllo se la sd è montata
	 */
	private boolean updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unavailable too.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Stores the list in the model and shows it, restoring the saved scroll position. When the
	 * test flag is set, the three sample contacts replace the loaded ones. The no-contact view
	 * shows only for an empty list.
	 */
	private void RefreshUi(List<Contact> contatti) {
		//Fake contact.
		if(test){
			contatti = generateFakeContact();
		}

		mContactService.setContatti(contatti);
		mListView.setAdapter(new ContactAdapter(MainActivity.this, R.layout.contact_row, mContactService.getContatti()));
		mListView.setSelection(mContactService.getPosition());
		//Se la lista è vuota mostro la vista senza contatti
		if (contatti.isEmpty()){
			noContact.setVisibility(View.VISIBLE);
		} else {
			noContact.setVisibility(View.GONE);
		}
	}

	/**
	 * onPreExecute shows the spinner on the UI thread. doInBackground fetches the contacts off
	 * that thread. onPostExecute, back on the UI thread, hides the spinner and hands the list to
	 * RefreshUi.
	 */
	private class DownloadStatesTask extends AsyncTask<Void, Void, List<Contact>> {

		private Context ctx;

		public DownloadStatesTask(Context ctx){
			this.ctx = ctx;
		}

		@Override
		protected void onPreExecute(){
			showLoadingProgressDialog();
		}

		protected List<Contact> doInBackground(Void... params) {
			return  ContactManager.getContact(ctx);
			
		}

		protected void onPostExecute(List<Contact> result) {
			dismissProgressDialog();
			RefreshUi(result);
		}
	}

	/**Crea un adapter custom per la lista. Ordina i contatti secondo l'alfabeto. 
	 * Con una lista di lettere crea l'insieme di sezioni da mostrare nella lista.
	 */
	private class ContactAdapter extends ArrayAdapter<Contact> implements SectionIndexer{

		private HashMap<String, Integer> alphaIndexer;

		private String[] sections;

		private LayoutInflater inflater;

		private int resource;

		public ContactAdapter(Context context, int resourceId, List<Contact> objects) {
			super(context, resourceId, objects);
			resource = resourceId;
			inflater = LayoutInflater.from(context);
			// Sorts the list it is given in place, so the caller's list changes order too.
			Collections.sort(objects);
			alphaIndexer = new HashMap<>();
			int size = objects.size();

			// Walking from the last row to the first leaves each letter mapped to its lowest
			// index. For the sorted list [Laura, Luca, Paolo], this gives L→0 and P→2, and the
			// sections become ["L","P"]. Rows with an empty or null name get no section.
			for (int x = size - 1; x >= 0; x--) {
				Contact contact  = objects.get(x);
				if(contact != null && contact.getName() != null && contact.getName().length() > 0){
					String ch = contact.getName().substring(0, 1);
					ch = ch.toUpperCase();
					alphaIndexer.put(ch, x);
				}
			}
			Set<String> sectionLetters = alphaIndexer.keySet();
			ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}

		@Override
		public int getPositionForSection(int section) {
			int i = 0;
			try {
				// An out-of-range section index, or a letter missing from the map, falls into the
				// catch and returns row 0.
				i = alphaIndexer.get(sections[section]);
			} catch (Exception e) {}
			return i;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 1;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			ContactViewCache viewCache;
			Contact contact = getItem(position);
			// A new row is inflated only when no recycled view is offered. Its ContactViewCache is
			// kept in the view's tag and reused together with the recycled view.
			if (convertView == null) {
				view = inflater.inflate(resource, null);
				viewCache = new ContactViewCache(view);
				view.setTag(viewCache);
			} else {
				view = convertView;
				viewCache = (ContactViewCache) view.getTag();
			}

			//set view name
			TextView tvName = viewCache.getTextViewName();
			tvName.setText(contact.getName());
			TextView tvNumber = viewCache.getTextViewNumber();
			tvNumber.setText(contact.getNumber());

			return view;
		}
	}

	/**
	 * When true, RefreshUi shows the three sample contacts below instead of the loaded ones.
	 */
	private boolean test = false;
	private List<Contact> generateFakeContact() {
		List<Contact> list = new ArrayList<>();
		Contact c1 = new Contact("Paolo Esempio","02 00000001");
		Contact c2 = new Contact("Laura Esempio", "02 00000002");
		Contact c3 = new Contact("Luca Esempio", "02 00000003");
		list.add(c1);
		list.add(c2);
		list.add(c3);
		return list;
	}

	private View.OnClickListener itemTap = new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			switch (v.getId()){
				case R.id.navigation_bar_right_button_layout:	
					// The position is saved before leaving, so the list returns to the same place
					// after a reload.
					mContactService.setPosition(mListView.getFirstVisiblePosition());
					Intent i = new Intent(MainActivity.this, ContactAdder.class);
					startActivity(i);
					break;

				case R.id.import_contact:
					// The dialog opens at once only if asPermission returns true. Otherwise it
					// opens from onRequestPermissionsResult after the grant.
					if(Utility.asPermission(MainActivity.this, Utility.PERMISSIONS_READ_STORAGE, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS})){
						dialogConfirmImp();
					}
					break;

				case R.id.export_contact:
					if(Utility.asPermission(MainActivity.this, Utility.PERMISSIONS_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
						dialogConfirmExp();
					}
					break;
				default:
					break;
			}
		}
	};
}
