/*
 * Shows a paged grid of animation entries read from a remote JSON list. onCreateView wires the
 * views and starts loadAnimations, which fetches the list with a Volley request.
 * LoadAnimationsTask parses the response off the UI thread into allItems, then its onPostExecute
 * calls loadNextPage to copy items in blocks of ten into visibleItems, the list the adapter
 * displays. Scrolling to the end fetches further pages until allLoaded is set. The loading and
 * allLoaded flags are shared by the scroll listener, the refresh button and the task, and keep a
 * fetch or page from starting while one is running or after the list is exhausted.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters.SoundThemeAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BECustomBgTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BESoundThemeModel;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyAnimationsFragment extends Fragment
{
	/**
	 * Defaults to the static activity instance at construction, and the one-argument constructor
	 * replaces it; it is the context for preferences and the adapter.
	 */
	public Activity activity = BEDiyActivity.instance;
	public RecyclerView recyclerView;
	public SoundThemeAdapter adapter;

	/**
	 * Every parsed entry, led by a blank placeholder model; visibleItems holds the prefix shown so
	 * far.
	 */
	public ArrayList<BESoundThemeModel> allItems = new ArrayList<>();

	public GridLayoutManager layoutManager;
	/**
	 * totalCount is the size of allItems once parsing ends, and loadedCount is how many of them
	 * loadNextPage has already copied to visibleItems.
	 */
	public int totalCount = 0;
	public int loadedCount = 0;
	public boolean allLoaded = false;
	/**
	 * True from the start of a fetch until the task or the error listener finishes; while set, the
	 * scroll listener and onCreateView start no new load.
	 */
	public boolean loading = false;
	/**
	 * Makes the first fetch show the center spinner; the refresh button sets it again.
	 */
	public boolean firstLoad = true;

	public SharedPreferences prefs;
	private RequestQueue requestQueue;

	@SuppressLint("ValidFragment")
	public DiyAnimationsFragment(Activity mActivity)
	{
		activity = mActivity;
	}

	public DiyAnimationsFragment()
	{

	}

	public View rootView;
	public ProgressBar centerProgress;
	public RelativeLayout noInternetLayout, refreshLayout, loadMoreLayout;
	public ProgressBar loadMoreProgress;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.be_fragment_diy_animations, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		allLoaded = false;
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_anims);
		centerProgress = (ProgressBar) rootView.findViewById(R.id.center_progressbar);
		noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.NoInternetlayout);
		refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout_click);
		loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.load_more_layout);
		loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.load_more_progress);

		loadedCount = 0;
		// Refresh acts only when a network is available: it resets the paging state and skips the
		// fetch while the center spinner is already visible, since that spinner means a first
		// fetch is still running.
		refreshLayout.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v)
			{
				if (AppUtils.isNetworkAvailable(getActivity()))
				{
					firstLoad = true;
					loadedCount = 0;
					allItems = new ArrayList<>();
					if (centerProgress.getVisibility() != View.VISIBLE)
					{
						loadAnimations();
					}
				}
			}
		});
		// Must run before any load, so that the adapter and visibleItems exist when loadNextPage
		// adds to them.
		setupRecyclerView();
		// Starts a fetch unless one is running or the list is already exhausted, and shows the
		// offline layout when there is no network.
		if (!allLoaded && !loading)
		{
			if (AppUtils.isNetworkAvailable(getActivity()))
			{
				loadAnimations();
			}
			else
			{
				showNoInternet();
			}
		}
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// Posting defers the check until after layout, so the completely-visible positions
				// match the current scroll.
				recyclerView.post(new Runnable()
				{
					@Override
					public void run()
					{
						int loadingThreshold = 1;
						// Despite its name, this holds the adapter's item count.
						int firstVisible = layoutManager.getItemCount();
						int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
						int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
						// Fires when the last completely visible position reaches the final item;
						// with 20 items that is position 19. The firstItem check skips the case
						// where no item is completely visible (position -1).
						if ((firstVisible - loadingThreshold) <= lastVisible)
						{
							if (firstItem >= 0)
							{
								if (!loading && !allLoaded)
								{
									loadNextPage();
								}
							}
						}
					}
				});
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		if (requestQueue != null)
		{
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	public void setupRecyclerView()
	{
		// Resets both lists and binds a new adapter to the fresh visibleItems.
		allItems = new ArrayList<>();
		visibleItems = new ArrayList<>();
		adapter = new SoundThemeAdapter(activity, visibleItems);
		recyclerView.setItemViewCacheSize(10);
		// Five columns, with every item one span wide.
		layoutManager = new GridLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				return 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		recyclerView.post(new Runnable()
		{
			@Override
			public void run()
			{
				recyclerView.scrollToPosition(0);
			}
		});

	}

	public ArrayList<BESoundThemeModel> visibleItems = new ArrayList<>();

	// Moves the next page of up to 10 loaded items into the visible list
	public void loadNextPage()
	{
		try
		{
			loadMoreLayout.setVisibility(View.VISIBLE);
			loadMoreProgress.setVisibility(View.VISIBLE);
			// Remembers the first new position, so only the inserted range is reported to the
			// adapter.
			int start = visibleItems.size();
			if (totalCount >= 10)
			{
				// With totalCount 23, the first two calls copy positions 0-9 and 10-19; on the
				// third call 20 + 10 exceeds 23, so positions 20-22 are copied and allLoaded is
				// set.
				if (loadedCount + 10 <= totalCount)
				{
					for (int i = loadedCount; i < loadedCount + 10; i++)
					{
						visibleItems.add(allItems.get(i));
					}
					loadedCount = loadedCount + 10;
				}
				else
				{
					for (int z = loadedCount; z < totalCount; z++)
					{
						visibleItems.add(allItems.get(z));
					}
					loadedCount = totalCount;
					allLoaded = true;
				}
			}
			else
			{
				// Fewer than ten items are copied in one step, starting from position 0.
				for (int z = 0; z < totalCount; z++)
				{
					visibleItems.add(allItems.get(z));
				}
				allLoaded = true;
			}
			adapter.notifyItemRangeInserted(start, visibleItems.size() - start);
			// After one second, the footer spinner is hidden and the last item is rebound through
			// the activity's UI thread.
			new Handler().postDelayed(new Runnable()
			{
				@SuppressLint("WrongConstant")
				@Override
				public void run()
				{
					if (visibleItems.size() != 0)
					{
						BEDiyActivity.instance.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								adapter.notifyItemChanged(visibleItems.size() - 1);
								loadMoreLayout.setVisibility(View.GONE);
								loadMoreProgress.setVisibility(View.GONE);
							}
						});
					}
				}
			}, 1000);
		}
		catch (Exception e)
		{
		}
	}

	@SuppressLint("WrongConstant")
	public String loadAnimations()
	{
		recyclerView.setVisibility(View.VISIBLE);
		showRecyclerView();
		// The center spinner shows only on the first fetch or while the offline layout is up.
		if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE)
		{
			centerProgress.setVisibility(View.VISIBLE);
			firstLoad = false;
		}
		loading = true;
		// The URL is the stored base URL followed by the JSON folder and file name; the task
		// prefixes each preview and file path with the same base URL.
		final String baseUrl = prefs.getString(KeyboardBackground.baseUrlKey, "");
		String url = baseUrl + KeyboardBackground.jsonFolder + KeyboardBackground.animationsFileName;
		StringRequest stringRequest = new StringRequest(url,
			new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					// Parsing runs in an AsyncTask, so JSON handling stays off the UI thread.
					new LoadAnimationsTask(response, baseUrl).execute();
				}
			},
			new com.android.volley.Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					// A failed request ends paging by setting allLoaded, and the offline layout
					// appears only if no items were loaded.
					centerProgress.setVisibility(View.GONE);
					allLoaded = true;
					loading = false;
					if (allItems.size() <= 0)
					{
						showNoInternet();
					}
				}
			});
		// The queue is created once and reused; onDestroy stops it and clears the field.
		if (requestQueue == null)
		{
			requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		}
		requestQueue.add(stringRequest);
		// Always returns an empty string; results arrive through the listeners.
		return "";
	}


	public class LoadAnimationsTask extends AsyncTask<String, Integer, String>
	{
		public String json, baseUrl;

		public LoadAnimationsTask(String response, String mBaseUrl)
		{
			json = response;
			baseUrl = mBaseUrl;
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}

		@SuppressLint("WrongConstant")
		@Override
		public String doInBackground(String... params)
		{
			try
			{
				// A blank placeholder is added first, so allItems holds at least this entry even
				// when the list is empty or fails to parse.
				allItems.add(new BESoundThemeModel("", "", ""));
				if (json != null)
				{
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("anim_list");
					// This count is provisional; onPostExecute replaces it with allItems.size(),
					// which includes the placeholder.
					totalCount = jsonArray.length();
					// A list of zero or one entries adds nothing beyond the placeholder and marks
					// paging finished.
					if (jsonArray.length() <= 1)
					{
						allLoaded = true;
					}
					else
					{
						allLoaded = false;
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject obj = jsonArray.getJSONObject(i);
							String animName = obj.getString("anim_name");
							// Preview and file paths in the JSON are relative, so the base URL is
							// prefixed to each.
							String animImagePath = baseUrl + obj.getString("anim_preview");
							String animFilePath = baseUrl + obj.getString("anim_file");
							allItems.add(new BESoundThemeModel(animName, animImagePath, animFilePath));
						}
					}
				}
				else
				{
					allLoaded = true;
					BEDiyActivity.instance.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (allItems.size() <= 0)
							{
								showNoInternet();
							}
						}
					});
				}
			}
			catch (JSONException e)
			{
				// A malformed response stops loading here, and allLoaded keeps its earlier value.
				loading = false;
				BEDiyActivity.instance.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (allItems.size() <= 0)
						{
							showNoInternet();
						}
					}
				});
			}
			return null;
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onPostExecute(String result)
		{
			// For example, 12 JSON entries give 13 items with the placeholder, so totalCount is 13
			// and the first page shows 10; the next scroll to the end shows the other 3.
			loading = false;
			centerProgress.setVisibility(View.GONE);
			if (allItems.size() == 0)
			{
				totalCount = 0;
				showNoInternet();
			}
			else
			{
				totalCount = allItems.size();
				loadNextPage();
			}
		}
	}

	@SuppressLint("WrongConstant")
	public void showNoInternet()
	{
		try
		{
			noInternetLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
		}
	}

	@SuppressLint("WrongConstant")
	public void showRecyclerView()
	{
		try
		{
			noInternetLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{

		}
	}

	public ArrayList<BECustomBgTitle> animationTitles;

	@SuppressLint("WrongConstant")
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		// Only on becoming visible: registers one settings title with the activity, shows its
		// bottom panel and sets the storage flag.
		if (menuVisible)
		{
			animationTitles = new ArrayList<BECustomBgTitle>();
			animationTitles.add(new BECustomBgTitle("ANIMATION TRANSPARANCY", "from_animation"));

			BEDiyActivity.setupSettingPages(animationTitles);
			BEDiyActivity.showBottomPanel();
			KeyboardStorage.sdCardFlag = true;
		}
	}
}
