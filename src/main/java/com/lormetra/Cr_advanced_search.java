package com.lormetra;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen that lists the app's configured screens as rows and filters them, as the user
 * types, by row title and by any page text loaded for that screen.
 */
public class Cr_advanced_search extends BT_fragment implements android.widget.AbsListView.OnScrollListener {

	/** JSONData and helper functions **/

	private ChildItemAdapter		childItemAdapter;
	private DownloadScreenDataWorker	downloadScreenDataWorker;	// the thread to fill this screen's data
	private DownloadScreenDataWorkerForCache	downloadScreenDataWorkerForCache;
	/**
	 * True while a cache download started by the current parse pass is pending. It limits those
	 * downloads to one per pass.
	 */
	private boolean				isDownloadingData = false;
	private boolean				didCreate = false;
	private boolean				didLoadData = false;
	private String				cachedData = "";
	private String				JSONData = "";
	private ArrayList<BT_item>		childItems = null;
	private ArrayList<BT_item>		filteredMenuItems = null;
	private ArrayList<BT_item>		displayMenuItems = null;

	// list view handlers
	private ListView			myListView = null;
	private int				selectedIndex = -1;	// to preserve "alive" status and last view on "back"
	public boolean			isFlinging = false;

	// search fields
	private EditText			searchBar = null;

	// screen config data to generate the content for this screen.
	public String				dataURL = "";
	/**
	 * Set in onCreateView. onResume and refreshParseScreenData read it to find the cached copy of
	 * this screen's data.
	 */
	public String				saveAsFileName = "";
	public boolean			searchContent = false;

	// screen styles
	public String				listStyle = "";				// plain, grouped, etc
	public String				preventAllScrolling = "";		// 0 or 1
	public String				listBackgroundColor = "";			// for the listView background
	public String				listRowBackgroundColor = "";
	public String				listRowSelectionStyle = "";		// blue-white, blue-black, none
	public String				listTitleFontColor = "";		// applies to the title of each row
	public String				listRowSeparatorColor = "";		// applies to the color for separators in the list rows.
	public String				disableDataURLSearch = "";
	public String				searchNavBarOrNickname = "";
	public int				listRowHeight = 0;
	public int				listTitleHeight = 0;
	public int				listTitleFontSize = 0;
	public String				showTwitterIcon = "";
	public String				showFacebookIcon = "";

	// pushes the downloaded data into the display list of this screen
	Handler downloadScreenDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An empty download result counts as a failure: progress is hidden here and an alert
			// shown. On success parseScreenData hides the progress itself. A screen closed while
			// it downloaded shows neither.
			if (!isAdded()) {
				return;
			}
			if (JSONData.length() < 1) {
				hideProgress();
				showAlert(getString(R.string.errorTitle), getString(R.string.errorDownloadingData));
			} else {
				parseScreenData(JSONData);
			}
		}
	};

	// re-parses the screen data once a cached download has finished
	Handler downloadScreenDataHandlerForCache = new Handler() {
		public void handleMessage(Message msg) {
			// Called when a cache worker has finished, to rebuild the rows so the newly cached
			// page text is searched. A failed download leaves no file to search, so the rows stay
			// and it is not tried again until the next parse. A screen closed meanwhile is not
			// rebuilt.
			if (cachedData.length() < 1 || !isAdded()) {
				hideProgress();
			} else {
				refreshParseScreenData();
			}
		}
	};


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// any data passed in this.screenData

		fragmentName = "Cr_advanced_search";

		BT_debugger.showIt(fragmentName + ":onCreate");
		View thisScreensView = inflater.inflate(R.layout.screen_cr_advanced_search, container, false);

		// initialize the list array of CM items.
		childItems = new ArrayList<BT_item>();
		filteredMenuItems = new ArrayList<BT_item>();
		displayMenuItems = new ArrayList<BT_item>();

		disableDataURLSearch = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"disableDataURLSearch","0");
		BT_debugger.showIt(fragmentName + ": former disableDataURLSearch = " + disableDataURLSearch);
		
		searchNavBarOrNickname = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"searchNavBarOrNickname","2");
		BT_debugger.showIt(fragmentName + ": former searchNavBarOrNickname = " + searchNavBarOrNickname);

		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL","");
		// The cache file name is tied to this screen's item id: id "abc" gives
		// "abc_screenData.txt".
		saveAsFileName = screenData.getItemId() + "_screenData.txt";
		// Removing the file makes onResume fall through to the app's configuration instead of
		// reading stale cached data.
		if (dataURL.length() < 1) {	// no data URL, so drop any stale cached file
			BT_fileManager.deleteFile(saveAsFileName);
		}
		
		showTwitterIcon = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"showTwitterIcon","1");
		BT_debugger.showIt(fragmentName + ":onCreateView showTwitterIcon = " + showTwitterIcon);

		showFacebookIcon = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),
				"showFacebookIcon","1");
		BT_debugger.showIt(fragmentName + ":onCreateView showFacebookIcon = " + showFacebookIcon);

		BT_debugger.showIt(fragmentName + ": former this.screenData.getJsonObject() = " + screenData.getJsonObject());

		// indexContent defaults to "yes". Any other value skips loading file and URL contents, so
		// only titles are searched.
		if (BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "indexContent","yes").equalsIgnoreCase("yes")) {
			searchContent = true;
		} else {
			searchContent = false;
		}

		// styles
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "0");
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "#000000");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "#000000");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "");

		// adjust for large-screen devices based on styles, if set
		if (lormetra_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			// Integer.parseInt throws NumberFormatException if a style value is not a whole
			// number.
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightLargeDevice","140"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightLargeDevice","100"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeLargeDevice","120"));
		} else {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightSmallDevice","100"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightSmallDevice","100"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeSmallDevice","44"));
		}

		// set up the resulting list view
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);

		childItemAdapter = new ChildItemAdapter();
		myListView.setAdapter(childItemAdapter);

		preventAllScrolling = "1";

		// background color
		if (listBackgroundColor.length() > 0) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		// listRowSeparatorColor
		if (listRowSeparatorColor.length() > 0) {
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
			myListView.setDividerHeight(1);
		}

		// hook in the user-entered search bar for this screen
		BT_debugger.showIt(fragmentName + ": listen for changes in searchBar");

		searchBar = (EditText)thisScreensView.findViewById(R.id.searchBar);

		// handle the enter key press on the keyboard here...
		searchBar.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// on the "enter" key, hide the soft keyboard
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					BT_debugger.showIt(fragmentName + ": enter pressed");
					// Returning true consumes Enter, both down and up, so the EditText never acts
					// on the key itself.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		BT_debugger.showIt(fragmentName + ": searchBar retrieved - setting up changeListener");
		searchBar.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// whenever the text changes, update the search results displayed to the user
				filteredMenuItems.clear();
				String searchBarText = searchBar.getText().toString();

				// loop over the child items looking for matches on this user-entered search term
				for(int i = 0; i < childItems.size(); i++) {
					BT_item thisItem = childItems.get(i);
					String thisItemTitle = BT_strings.getJsonPropertyValue(thisItem.getJsonObject(),"titleText","");
					String thisDocData = BT_strings.getJsonPropertyValue(thisItem.getJsonObject(),"docData","");
					int foundTitleMatch = thisItemTitle.toLowerCase().indexOf(searchBarText.toLowerCase());
					int foundDataMatch = thisDocData.toLowerCase().indexOf(searchBarText.toLowerCase());
					if (foundTitleMatch > -1 || foundDataMatch > -1) {
						// this one matched, add it to the filtered list to show it.
						filteredMenuItems.add(thisItem);
					}
				}

				// An empty query would match every item anyway, because indexOf("") returns 0.
				// displayMenuItems then points at the same list object as filteredMenuItems or
				// childItems, so the sort below reorders that list in place.
				if (searchBar.getText().toString().length() > 0) {
					// filter is in play, show the filtered list rows
					displayMenuItems = filteredMenuItems;
				} else {
					// they cleared the filter query string, show all results
					displayMenuItems = childItems;
				}

				BT_debugger.showIt(fragmentName + ": number of menu items = " + displayMenuItems.size() + " / " + 
						childItems.size());

				// update the list of results to alpha sort on title
				Collections.sort(displayMenuItems, new compareBTitems());

				// update the list view with the filtered data shown as the user enters a search query
				childItemAdapter.notifyDataSetChanged();
				myListView.invalidate();

			}
		});

		BT_debugger.showIt(fragmentName + ": adding view to baseView");
		didCreate = true;
		return thisScreensView;

	}

	@Override public void onStart() {
		super.onStart();
	}

	@Override  public void onResume() {
		super.onResume();
		// set/reset the adapters for this screen, e.g. we come here on "back", so need that.
		if (childItemAdapter == null) {
			childItemAdapter = new ChildItemAdapter();
		}

		// always reload the data if we've not already loaded it
		if (didLoadData == false || childItems.size() < 1) {
			if (saveAsFileName.length() > 1) {
				if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
					BT_debugger.showIt(fragmentName + ":onStart using cached screen data");
					String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
					parseScreenData(parseData);
				} else {
					// hasn't been downloaded yet
					if (dataURL.length() > 1) {
						BT_debugger.showIt(fragmentName + ":onStart downloading screen data from URL");
						refreshScreenData();
					} else {
						// not a JSON URL, so just use the data in the app's configuration
						BT_debugger.showIt(fragmentName + ":onStart using data from app's configuration file");
						parseScreenData("");
					}
				}
			}
		}

		// restore the last selected row
		if (didCreate && didLoadData && selectedIndex > -1) {
			if (myListView != null) {
				if (myListView.getAdapter().getCount() >= selectedIndex) {
					myListView.requestFocusFromTouch();
					myListView.setSelection(selectedIndex);
				}
			}
		}
	}
	@Override public void onPause() {
		super.onPause();
	}
	@Override  public void onStop() {
		super.onStop();
		// A download still running is not waited for: its result is parsed when it ends, and
		// onResume reads the file it caches.
		if (downloadScreenDataWorker != null) {
			downloadScreenDataWorker.setThreadRunning(false);
		}
	}
	@Override  public void onDestroy() {
		super.onDestroy();
	}

	@Override  public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_FLING) {
			isFlinging = false;
		} else {
			isFlinging = true;
		}
	}

	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/* Extracts the extension of the file from the given URL, dropping any query string after it */
	public String GetFileExt(String FileName) {
		// The extension is the text after the last dot, with any query string dropped:
		// "docs/page.html?v=2" gives "html". With no dot at all, lastIndexOf returns -1, so the
		// whole string is returned.
		String ext = FileName.substring(FileName.lastIndexOf(".") + 1, FileName.length());
		if (ext.lastIndexOf("?") > -1) {
			ext = ext.substring(0,ext.lastIndexOf("?"));
		}
		return ext;
	}

	/**
	 * Line endings are normalized to "\n", and a "\n" is appended after the last line too. The
	 * caller closes the stream.
	 */
	public static String convertStreamToString(java.io.InputStream is) throws Exception {
		java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

	//Method that gets string from file specified at the path
	public static String getStringFromFile (String filePath) throws Exception {
		//Gets file using file path
		File fl = new File(filePath);
		//Gets stream
		java.io.FileInputStream fin = new java.io.FileInputStream(fl);
		//Gets string from file
		String ret = convertStreamToString(fin);
		//Closes stream and returns string
		fin.close();
		return ret;
	}

	public void parseScreenData(String theJSONString) {

		// loop over each item in the app's configuration, and create a list
		// of menu items out of them

		BT_debugger.showIt(this.fragmentName + ":parseScreenData");
		isDownloadingData = false;
		try {
			// reset/clear out any existing data list, and always make the BT_item's locally
			childItems.clear();

			// Every configured screen is a candidate row. The rules below decide which ones become
			// rows.
			ArrayList<BT_item> items = lormetra_appDelegate.rootApp.getScreens();
			BT_debugger.showIt(this.fragmentName + ": number of screens to show=" + items.size());
			if (childItems != null) {
				for(int i = 0; i < items.size(); i++) {
					BT_debugger.showIt(this.fragmentName + ": item #" + i);

					// for each screen, create an BT_item (to mimic loading JSON data to a screen),
					// and use the nav bar title or nickname for the menu title
					BT_item tmpItem = items.get(i);
					boolean includeInResults = true;
					String menuTitle = "";
					
					// start from NAV BAR
					BT_debugger.showIt(this.fragmentName + ": later searchNavBarOrNickname = " + searchNavBarOrNickname);
					String navBarTitleText = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"navBarTitleText","");
					// searchNavBarOrNickname picks the row title. "0" uses the nav bar title only,
					// and items without one stay included with an empty title. "1" uses the
					// nickname only and excludes items without one. "2" (the default) uses the nav
					// bar title, falls back to the nickname, and excludes the item only if both
					// are empty. Any other value leaves the title empty and the item included.
					if (searchNavBarOrNickname.equalsIgnoreCase("0")) {
						if (navBarTitleText.length() >= 1) {
							menuTitle = navBarTitleText;
							includeInResults = true;
						}
					}
					
					// allow searching by nickname
					String itemNickname = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"itemNickname","");
					if (searchNavBarOrNickname.equalsIgnoreCase("1")) {
						if (itemNickname.length() > 0) {
							menuTitle = itemNickname;
							includeInResults = true;
						} else {
							includeInResults = false;
						}
					}
					
					// allow searching by nav bar followed by nickname if no nav bar available
					if (searchNavBarOrNickname.equalsIgnoreCase("2")) {
						navBarTitleText = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"navBarTitleText","");
						if (navBarTitleText.length() >= 1) {
							menuTitle = navBarTitleText;
							includeInResults = true;
						} else {
							includeInResults = false;
						}
						if (includeInResults == false) {
							itemNickname = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"itemNickname","");
							if (itemNickname.length() > 0) {
								menuTitle = itemNickname;
								includeInResults = true;
							}
						}
					}
					
					// These exclusions run after the title choice, so they override any
					// includeInResults set above.
					String hideFromSearch = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"hideFromSearch","");
					if (hideFromSearch.equalsIgnoreCase("1")) {
						includeInResults = false;
			 		}

					// don't include screen splash in search results
					String itemType = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"itemType","");
					if (itemType.equalsIgnoreCase("BT_screen_splash")) {
						includeInResults = false;
					} 

					// filter out this item if it's a search component, searching a search screen isn't helpful
					if (itemType.equalsIgnoreCase("BTM_search")) {
						includeInResults = false;
					} 

					// prevent search from returning an Cr_advanced_search
					if (itemType.equalsIgnoreCase("Cr_advanced_search")) {
						includeInResults = false;
					}

					if (includeInResults) {
						BT_debugger.showIt(this.fragmentName + ": includeInResults:" + menuTitle);

						String theData = "";
						String localFileName = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"localFileName","");
						if (localFileName.length() > 0 && searchContent) {
							// only want to load if this item has content
							BT_debugger.showIt(this.fragmentName + ": localFileName = " + localFileName);

							String fileType = GetFileExt(localFileName);
							// Only .html or .htm files found in the BT_Docs assets add text to
							// theData. Other extensions leave it empty, so those screens match on
							// title only.
							if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
							} else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
							} else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
							} else if (fileType.equalsIgnoreCase("html") || fileType.equalsIgnoreCase("htm")) {
								// html file, just load it into memory, works on HTML files in the app assets
								if (BT_fileManager.doesProjectAssetExist("BT_Docs",localFileName)) {
									BT_debugger.showIt(this.fragmentName + ": loading local data into childItems for screen: " + menuTitle);
									theData = BT_fileManager.readTextFileFromAssets("BT_Docs",localFileName);
								}
							}
						}

						// if we've opted to not search data URL contents, skip this fetching operation
						String dataURL = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"dataURL","");
						// When disableDataURLSearch is "1" the screen's dataURL is blanked, so data
						// URL content is fetched and searched only by default ("0", read in
						// onCreateView). This local dataURL shadows the field of the same name.
						if (disableDataURLSearch.equalsIgnoreCase("1")) {
							dataURL = "";
						}
						if (dataURL.length() > 0 && searchContent) {
							// check for a cached version otherwise only load in another thread so we don't
							// hang the UI thread downloading numerous config files that aren't cached
							String FileType = GetFileExt(dataURL);
							BT_debugger.showIt(this.fragmentName + ": FileType=" + FileType + ": dataURL:" + dataURL);
							if (FileType.equalsIgnoreCase("html") || FileType.equalsIgnoreCase("htm")) {
								// Cached per target screen: item id "42" gives
								// "42_screenData.html". This local name shadows the saveAsFileName
								// field.
								String saveAsFileName = tmpItem.getItemId() + "_screenData.html";
								if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
									BT_debugger.showIt(this.fragmentName + ": loading cached data into childItems for screen: " + menuTitle);
									theData = BT_fileManager.readTextFileFromCache(saveAsFileName);
								} else {
									// if the file isn't in the cache, then fetch and cache it in a thread
									// so we don't block the UI
									if (isDownloadingData == false) {
										BT_debugger.showIt(this.fragmentName + ": downloading cached data into childItems for screen: " +
												menuTitle + "\n" +
												"dataURL:" + dataURL + "\n" +
												"saveAsFileName:" + saveAsFileName);


										downloadCachedData(dataURL, saveAsFileName);
									}
								}
							}
						}

						// create a new BT_menuItem to show this tappable item in the menu with an indicator
						BT_item thisMenuItemData = new BT_item();
						// The row only needs titleText, docData and loadScreenWithItemId. A tap
						// navigates by loadScreenWithItemId, never by this placeholder itemId.
						thisMenuItemData.setItemId("unused in this context");
						thisMenuItemData.setItemType("BT_menuItem");
						JSONObject obj = new JSONObject();
						try {
							// put the document data directly into the BT_menuItem:
							obj.put("itemId",thisMenuItemData.getItemId());
							obj.put("itemNickname",thisMenuItemData.getItemNickname());
							obj.put("itemType",thisMenuItemData.getItemType());
							obj.put("titleText",menuTitle);
							obj.put("docData",theData);
							// the screen to load when this menu item is tapped
							obj.put("loadScreenWithItemId",tmpItem.getItemId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						thisMenuItemData.setJsonObject(obj);

						// add the menu item for this screen
						BT_debugger.showIt(this.fragmentName + ": adding to childItems");
						childItems.add(thisMenuItemData);

					} else {
						BT_debugger.showIt(this.fragmentName + ": don't include in results: " + menuTitle);	
					}
				}

				// show all childItems
				displayMenuItems = childItems;

				// update the list of results to alpha sort on title
				Collections.sort(displayMenuItems, new compareBTitems());

				didLoadData = true;

			} else {
				BT_debugger.showIt(this.fragmentName + ":parseScreenData NO SCREENS?");
			}
		} catch(Exception e) {
			// Any exception is logged and swallowed. The click handler, adapter and hideProgress
			// below still run, and the list shows whatever rows were added before the failure.
			BT_debugger.showIt(this.fragmentName + ":parseScreenData EXCEPTION " + e.toString());
		}

		// open the child item if the user taps it
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// remember where the user's selection was when they selected it
				selectedIndex = position;

				// position indexes displayMenuItems, which must be the list the adapter was
				// showing when the row was tapped.
				BT_item tappedItem = displayMenuItems.get(position);

				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithItemId","");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithNickname","");

				// The screen is looked up by itemId, then by nickname, then by an embedded
				// loadScreenObject. Rows built by parseScreenData always carry
				// loadScreenWithItemId, so the itemId path is taken unless that id is empty.
				if (!loadScreenWithItemId.equalsIgnoreCase("none")) {
					BT_item tapScreenLoadObject = null;		// set from code below.

					// look up the screen by itemId, then by nickname
					if (loadScreenWithItemId.length() > 0 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
						BT_debugger.showIt(fragmentName + ":handleItemTap loads screen with itemId: \"" + loadScreenWithItemId + "\"");
						tapScreenLoadObject = lormetra_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					} else if (loadScreenWithNickname.length() > 1) {
						BT_debugger.showIt(fragmentName + ":handleItemTap loads screen with nickname: \"" + loadScreenWithNickname + "\"");
						tapScreenLoadObject = lormetra_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					} else {
						// otherwise use the loadScreenObject set via the JSONObject for this menu item
						try {
							JSONObject obj = tappedItem.getJsonObject();
							if (obj.has("loadScreenObject")) {
								BT_debugger.showIt(fragmentName + ":handleItemTap button loads screen object configured with JSON object.");
								JSONObject tmpLoadScreen = obj.getJSONObject("loadScreenObject");
								tapScreenLoadObject = new BT_item();
								if (tmpLoadScreen.has("itemId")) {
									tapScreenLoadObject.setItemId(tmpLoadScreen.getString("itemId"));
								}
								if (tmpLoadScreen.has("itemNickname")) {
									tapScreenLoadObject.setItemNickname(tmpLoadScreen.getString("itemNickname"));
								}
								if (tmpLoadScreen.has("itemType")) {
									tapScreenLoadObject.setItemType(tmpLoadScreen.getString("itemType"));
								}
								if (obj.has("loadScreenObject")) {
									tapScreenLoadObject.setJsonObject(tmpLoadScreen);
								}
							}				
						} catch (Exception e) {
							BT_debugger.showIt(fragmentName + ":handleItemTap EXCEPTION reading screen-object for item: " +
									e.toString());
						}
					}

					// show the matching screen if one was found above
					if (tapScreenLoadObject != null) {
						loadScreenObject(tappedItem, tapScreenLoadObject);
					} else {
						BT_debugger.showIt(fragmentName + ":handleItemTap ERROR. No screen is connected to this item?");
						showAlert("Error",lormetra_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
			}
		};

		myListView.setOnItemClickListener(listItemClickHandler);
		myListView.setAdapter(childItemAdapter);
		BT_debugger.showIt(this.fragmentName + ": invalidating myListView and repainting with " + childItems.size() + " rows");
		myListView.invalidate();

		hideProgress();
	}

	/***** BACKGROUND THREAD methods and helper functions for fetching data behind the scenes for caching *****/

	// downloads a data URL in the background and caches it
	public void downloadCachedData(String theURL, String theName) {
		BT_debugger.showIt(fragmentName + ": downloadCachedData");

		// Set before the worker starts, so the later items in the same parse pass do not start a
		// second download.
		isDownloadingData = true;
		downloadAndSaveFile(theURL, theName);
	}

	/**
	 * Progress shown here is hidden when the resulting re-parse finishes in parseScreenData.
	 */
	public void downloadAndSaveFile(String dataURL, String saveAsFileName) {
		showProgress(null, null);
		BT_debugger.showIt(fragmentName + ": dataURL to use:" + dataURL);
		if (dataURL.length() > 0) {
			// start the requested data refresh
			downloadScreenDataWorkerForCache = new DownloadScreenDataWorkerForCache();
			downloadScreenDataWorkerForCache.setDownloadURL(dataURL);
			downloadScreenDataWorkerForCache.setSaveAsFileName(saveAsFileName);
			downloadScreenDataWorkerForCache.setThreadRunning(true);
			downloadScreenDataWorkerForCache.start();
		} 
	}

	/**
	 * Uses the same order as onResume: cached file, then download, then app configuration.
	 */
	public void refreshParseScreenData() {
		if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
			BT_debugger.showIt(fragmentName + ":onStart using cached screen data");
			String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
			parseScreenData(parseData);
		} else {
			if (dataURL.length() > 1) {
				BT_debugger.showIt(fragmentName + ":onStart downloading screen data from URL");
				refreshScreenData();
			} else {
				// not a JSON URL, so just use the data in the app's configuration
				BT_debugger.showIt(fragmentName + ":onStart using data from app's configuration file");
				parseScreenData("");
			}
		}
	}

	public void refreshScreenData() {
		BT_debugger.showIt(fragmentName + ":refreshScreenData");

		showProgress(null, null);

		if (dataURL.length() > 1) {
			// start the requested data refresh
			downloadScreenDataWorker = new DownloadScreenDataWorker();
			downloadScreenDataWorker.setDownloadURL(dataURL);
			downloadScreenDataWorker.setSaveAsFileName(saveAsFileName);
			downloadScreenDataWorker.setThreadRunning(true);
			downloadScreenDataWorker.start();
		} else {
			BT_debugger.showIt(fragmentName + ":refreshScreenData NO DATA URL for this screen? Not downloading.");
		}
	}

	/*** options menu items for THIS screen only ***/

	private static final int MENU_REFRESH = Menu.FIRST;

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		BT_debugger.showIt(fragmentName + ":onCreateOptionsMenu JSON itemId: \"" + this.screenItemId + "\"");

		// if this screen can refresh it's data, add the Refresh option
		if (dataURL.length() > 1) {
			MenuItem menuItem = menu.add(0, MENU_REFRESH, 0, getString(R.string.refreshScreenData));
			menuItem.setIcon(BT_fileManager.getDrawableByName("bt_refresh.png"));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		BT_debugger.showIt(fragmentName + ":onOptionsItemSelected JSON itemId: \"" + this.screenItemId + 
				"\" Selected Item's Id: " + item.getItemId());

		switch(item.getItemId()) {
		case MENU_REFRESH:
			refreshScreenData();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** BASE CLASSES **/

	private class ChildItemAdapter extends BaseAdapter {

		Drawable chevron_detailsDrawable = null;
		Drawable chevron_arrowDrawable = null;
		TextView titleView = null;
		ImageView indicatorView = null;

		@Override
		public int getCount() {
			return displayMenuItems.size();
		}

		@Override
		public Object getItem(int position) {
			// A position equal to the size returns null here and -1 in getItemId instead of
			// throwing. Larger positions still go to get() and throw.
			if (position == displayMenuItems.size()) {
				return null;  // return null when we ask beyond the end of the list
			} else {
				return displayMenuItems.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			if (position == displayMenuItems.size()) {
				return -1;  // return -1 when we ask beyond the end of the list
			} else {
				return displayMenuItems.get(position).getItemIndex();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			BT_item tmpItem = displayMenuItems.get(position);

			String titleText = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"titleText","");

			BT_debugger.showIt(fragmentName + ":adding row with titleText=" + titleText);

			String rowAccessoryType = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(),"rowAccessoryType","");

			// create the row view that contains lots of children
			if (rowView == null) {
				// The drawables are loaded only when a new row is inflated. Recycled rows reuse
				// the ones already held by the adapter.
				chevron_detailsDrawable = BT_fileManager.getDrawableByName("bt_chevron_details.png");
				chevron_arrowDrawable = BT_fileManager.getDrawableByName("bt_chevron_arrow.png");
				LayoutInflater inflater = (LayoutInflater) lormetra_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.cr_advanced_search_cell, parent, false);
			}

			// metadata
			titleView = (TextView)rowView.findViewById(R.id.titleView);
			// setTextSize takes scaled pixels (sp), while setHeight takes pixels. On a small
			// device that gives 44 sp text in 100 px rows by default.
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			indicatorView = (ImageView)rowView.findViewById(R.id.indicatorView);
			rowView.setTag(tmpItem);

			// set style
			if (listTitleFontColor.length() > 0) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}
			if (listTitleFontSize > 0) {
				titleView.setTextSize(listTitleFontSize);
			}

			// set visible row constraints
			titleView.setText(titleText);
			// Rows built by parseScreenData set no rowAccessoryType, so it reads as "" and gets
			// the arrow chevron.
			if (rowAccessoryType.equalsIgnoreCase("none")) {
				indicatorView.setVisibility(View.GONE);
			} else {
				indicatorView.setVisibility(View.VISIBLE);
				if (rowAccessoryType.equalsIgnoreCase("details")) {
					indicatorView.setImageDrawable(chevron_detailsDrawable);
				} else {
					indicatorView.setImageDrawable(chevron_arrowDrawable);
				}
			}

			// do NOT show the indicator if there's no titleText set - allows us to use the same
			// row for typical cells with data and cells without data
			if (titleText.length() < 1) {
				indicatorView.setVisibility(View.GONE);
			} else {
				indicatorView.setVisibility(View.VISIBLE);
			}

			return rowView;
		}
	}

	// the screen data worker's code that runs on a separate thread to dig up the data from the source feed
	public class DownloadScreenDataWorker extends Thread {
		boolean threadRunning = false;
		String downloadURL = "";
		String saveAsFileName = "";

		void setThreadRunning(boolean bolRunning) { 
			threadRunning = bolRunning; 
		}
		void setDownloadURL(String theURL) { 
			downloadURL = theURL; 
		}
		void setSaveAsFileName(String theFileName) {
			saveAsFileName = theFileName;
		}

		/**
		 * Runs off the UI thread. It writes JSONData and then posts to downloadScreenDataHandler,
		 * a no-argument Handler bound to the looper of the thread that created this fragment, so
		 * parsing happens there.
		 */
		public void run() {
			// set the global app single-reference to this screen's configuration data
			lormetra_appDelegate.rootApp.setCurrentScreenData(screenData);

			// Merges variables into the fragment's dataURL field.
			String useURL = BT_strings.mergeBTVariablesInString(dataURL);

			BT_debugger.showIt(fragmentName + ": downloading screen data from " + useURL);
			BT_downloader objDownloader = new BT_downloader(useURL);
			objDownloader.setSaveAsFileName(saveAsFileName);		// for automatic CACHING of the downloaded document data
			JSONData = objDownloader.downloadTextData();
			setThreadRunning(false);
			downloadScreenDataHandler.sendMessage(downloadScreenDataHandler.obtainMessage());
		}
	}

	// downloads the data as an in-memory String into a cache
	public class DownloadScreenDataWorkerForCache extends Thread {
		boolean threadRunning = false;
		String downloadURL = "";
		String saveAsFileName = "";

		void setThreadRunning(boolean bolRunning) { 
			threadRunning = bolRunning; 
		}
		void setDownloadURL(String theURL) { 
			downloadURL = theURL; 
		}
		void setSaveAsFileName(String theFileName) {
			saveAsFileName = theFileName;
		}

		public void run() {
			String useURL = BT_strings.mergeBTVariablesInString(downloadURL);
			BT_debugger.showIt(fragmentName + ": downloading screen data from " + useURL);
			BT_downloader objDownloader = new BT_downloader(useURL);
			objDownloader.setSaveAsFileName(saveAsFileName);		// for automatic CACHING of the downloaded document data
			cachedData = objDownloader.downloadTextData();
			setThreadRunning(false);
			downloadScreenDataHandlerForCache.sendMessage(downloadScreenDataHandlerForCache.obtainMessage());
		}
	}

	// sorts items alphabetically by titleText
	class compareBTitems implements Comparator<BT_item> {
		/**
		 * Case is ignored, so "apple" sorts before "Zebra".
		 */
		public int compare(BT_item item1, BT_item item2) {
			String value1 = BT_strings.getJsonPropertyValue(item1.getJsonObject(),"titleText","");
			String value2 = BT_strings.getJsonPropertyValue(item2.getJsonObject(),"titleText","");
			return value1.compareToIgnoreCase(value2);
		}
	}

}
