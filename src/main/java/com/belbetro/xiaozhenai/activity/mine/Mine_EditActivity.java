/*
 * Shows the user's profile as a list of editable rows and gathers most edits into one shared
 * parameter set, which is submitted when the user leaves the page. onCreate builds the rows from
 * the cached user info and sets up the shared options picker for single-value fields. It then
 * sends each row tap, by the row's title, to a dialog, the birthday picker, the school screen or a
 * two- or three-level picker. Hometown, house and car lists are fetched in the background at
 * start, and a tap that comes before they arrive fetches them again and opens the picker on
 * success. Event-bus messages write school choices and profile refreshes back into the rows. The
 * back button, the save button and the back key all submit the pending parameters through
 * ServerApi.editResources.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.ResourseEditAdapter;
import com.belbetro.xiaozhenai.entity.Car;
import com.belbetro.xiaozhenai.entity.HomeTown;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.ResourseEdit;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.IntCallback;
import com.belbetro.xiaozhenai.utils.LoadCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.PageEventListener;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResourceCallback;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.view.TextProgressBar;

import java.util.ArrayList;
import java.util.List;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_edit)
public class Mine_EditActivity extends Base_ActionBarActivity  {
	@ViewInject(R.id.edit_recyclerview)
	private RecyclerView recyclerView;
	private FullyLinearLayoutManager layoutManager;
	private ResourseEditAdapter adapter;
	/**
	 * Rows shown by the adapter, in a fixed order. Handlers write to index+1 (birthday then
	 * constellation, education then school), and onLoginRefresh writes rows 0 and 1 directly, so
	 * those pairs must stay adjacent and first.
	 */
	ArrayList<ResourseEdit> editItems=new ArrayList<ResourseEdit>();
	/**
	 * Pending edits keyed by server field name. Each handler puts the latest value here as a row
	 * changes, and the whole set is sent on leaving the page.
	 */
	RequestParams requestParams= new RequestParams();
	@ViewInject(R.id.tijkLDNa)
	private View headerView;
	//家乡，房产三级选择
	private List<String> provinces= new ArrayList<>();
	/**
	 * Parallel to provinces: cities.get(i) holds the second-level entries shown under
	 * provinces.get(i).
	 */
	private List<List<String>> cities= new ArrayList<>();
	/**
	 * House picker levels: names come from the "house" form options, and every entry after the
	 * first reuses provinces and cities as its second and third levels.
	 */
	private List<String> houseNames=new ArrayList<>();
	private List<List<String>> houseDistricts=new ArrayList<>();
	private List<List<List<String>>> houseStreets=new ArrayList<>();
	//汽车三级选择
	private List<String> carBrands=new ArrayList<>();
	/**
	 * Parallel to carBrands; the first entry is a single blank placeholder, like the first house
	 * entry.
	 */
	private List<List<String>> carSeries=new ArrayList<>();
	private List<List<List<String>>> carModels=new ArrayList<>();
	/**
	 * Row position being edited by the shared options picker; it is set in openEditOptions and
	 * read by the picker listener below.
	 */
	int editIndex;
	@ViewInject(R.id.seek_wanchengdu)
	private TextProgressBar completionBar;
	UserInfo userInfo;
	String birthday;
	/**
	 * Field definition handed back by FormUtils for the row being edited. The listener reads its
	 * type, unit, options, numlist and name, so it must be set before a selection arrives.
	 */
	ResourceKV currentResource;
	boolean pageResumed = false;
	boolean isLeaving = false;
	/**
	 * Nickname at open time, compared in onLoginRefresh to decide whether to mark the nickname as
	 * under review.
	 */
	String originalNickname = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		setLightStatusBar(true);
		adjustViewForStatusBar(headerView, 1);
		AppUiHelper.chatText = getUserInfo2().getSex();
		// One listener serves every single-value field, always writing to row editIndex. For
		// "select" fields, index1 picks an option, and its value plus the field unit becomes both
		// the row text and the parameter; for example, value 170 with unit cm gives 170cm.
		showOptionsPicker(new PageEventListener() {
			@Override
			public void onProgress(int index1, int index2) {
				if (currentResource.getType().equals("select")) {
					Option option = currentResource.getOption().get(index1);
					//每修改一项内容，就修改editItems和requestParams
					editItems.get(editIndex).setValue(option.getV()+currentResource.getUnit());
					requestParams.put(currentResource.getName(),option.getV()+currentResource.getUnit());
					// For education, choosing 中专 or an empty value also blanks the school row
					// directly below it, so two rows are refreshed instead of one.
					if(currentResource.getTitle().equals("学历")) {
						String s=option.getV();
						if(s.equals("中专")||s.equals("")){//当学历为“中专”或空时，清空学校
							editItems.get(editIndex+1).setValue("");
							requestParams.put("school", "");
						}
						adapter.notifyItemRangeChanged(editIndex, 2,"");
					}else{
						adapter.notifyItemRangeChanged(editIndex, 1, "");
					}
				}else {
					// Other fields take their text from numlist. The partner-age field joins the
					// two wheel positions into a range, so entries 25 and 30 give "25~30"; other
					// fields use index1 alone.
					List<String> numlist = currentResource.getNumlist();
					String value;
					String unit = numlist.get(index1);
					switch (currentResource.getTitle()){
						case "对方年龄":
							String unit2 = numlist.get(index2);
							value = unit + "~" + unit2;
							editItems.get(editIndex).setValue(value);
							requestParams.put(currentResource.getName(),value);
							break;
						default:
							value= unit;
							editItems.get(editIndex).setValue(value);
							requestParams.put(currentResource.getName(),value);
					}
					adapter.notifyItemRangeChanged(editIndex, 1, "");
				}

			}
			@Override
			public void onComplete() {
				editItems.get(editIndex).setValue("");
				requestParams.put(currentResource.getName(), "");
				adapter.notifyItemRangeChanged(editIndex, 1, "");
			}
		});
		// The token goes into the shared parameters first, so that it travels with every later
		// submission.
		requestParams.put("ucode", getUserToken());
		userInfo=getUserInfo2();
		birthday=userInfo.getBirthday();
		completionBar.setProgress(userInfo.getDegree());
		// Disabled so the completion figure can only be shown, not dragged.
		completionBar.setEnabled(false);
		originalNickname = userInfo.getNack_name();

		// Row order gives the indexes the handlers rely on: 0 nickname, 1 sex, 2 birthday, 3
		// constellation, 8 education, 9 school, 16 WeChat. The empty rows at 6 and 15 are
		// separators.
		editItems.add(new ResourseEdit("name", "昵称", userInfo.getNack_name(), "0"));
		editItems.add(new ResourseEdit("sex", "性别", userInfo.getSex(), "1"));
		editItems.add(new ResourseEdit("age", "生日", userInfo.getBirthday(), "2"));
		editItems.add(new ResourseEdit("constellation", "星座", userInfo.getConstellation(), "3"));
		editItems.add(new ResourseEdit("emotion", "婚况", userInfo.getEmotion(), "10"));
		editItems.add(new ResourseEdit("height", "身高", userInfo.getHeight(), "4"));
		editItems.add(new ResourseEdit("", "", "","")); // 分隔
		editItems.add(new ResourseEdit("weight", "体重", userInfo.getWeight(), "5"));
		editItems.add(new ResourseEdit("edu", "学历", userInfo.getEdu(), "6"));
		editItems.add(new ResourseEdit("school", "学校", userInfo.getSchool(), "7"));
		editItems.add(new ResourseEdit("occupation", "职业", userInfo.getOccupation(), "8"));
		editItems.add(new ResourseEdit("income", "年薪", userInfo.getIncome(), "9"));
		editItems.add(new ResourseEdit("house_city", "房产", userInfo.getHouse_city(), "11"));
		editItems.add(new ResourseEdit("car_brand", "汽车", userInfo.getCar_brand(), "12"));
		editItems.add(new ResourseEdit("hometown", "家乡", userInfo.getHometown(), "13"));
		editItems.add(new ResourseEdit("", "", "","")); // 分隔
		editItems.add(new ResourseEdit("contact_wx", "微信", userInfo.getContact_wx(), "14"));
		layoutManager=new FullyLinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
		// Turned off so that the many partial notifyItemRangeChanged calls redraw rows in place
		// without a cross-fade.
		animator.setSupportsChangeAnimations(false); // 关闭条目刷新动画
		recyclerView.setHasFixedSize(true);
		// The callback receives the tapped row position, and the switch chooses the editor by that
		// row's title.
		adapter=new ResourseEditAdapter(Mine_EditActivity.this,editItems, new IntCallback() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.O)
			public void onResult(final int index) {
				String title= editItems.get(index).getTitle();
				switch (title){
					case "昵称":
						// Nickname changes use a separate parameter set handed to the dialog, not
						// requestParams.
						final RequestParams params =new RequestParams();
						params.put("ucode",getUserToken());
						DialogHelper dialogHelper = new DialogHelper(Mine_EditActivity.this);
						dialogHelper.showNicknameDialog(Mine_EditActivity.this, userInfo.getNack_name(), params);
						break;
					case "性别":
						// Sex is sent at once in its own request rather than with the final
						// submission. On result code 0 the profile is reloaded from the server.
						DialogHelper.showSexDialog(Mine_EditActivity.this, userInfo.getSex(), new DialogHelper.OptionSelectListener() {
							@Override
							public void onSelected(String selectedValue) {
								final RequestParams params2 =new RequestParams();
								params2.add("ucode", getUserToken());
								params2.add("sex", selectedValue);
								new RequestHandler(Mine_EditActivity.this, "https://api.example/setSex", params2, new RequestHandler.MessageListener() {
									@Override
									public void deliver(Message msg) {
										switch (msg.what) {
											case 0:
												ServerApi.loadMyInfo(Mine_EditActivity.this);
												break;
										}
									}
								});
							}
						});
						break;
					case "生日":
						// Blocks a second birthday picker while one is open; the flag is set back
						// when a date is chosen or the picker is cancelled.
						if (pickerIdle) {
							pickerIdle = false;
							// The picker returns date, age and constellation. The date and
							// constellation go into the parameters and into rows index and
							// index+1.
							showBirthdayPicker(null, birthday, new LoadCallback() {
								@Override
								public void onResult(String shengri, String nianling, String xingzuo) {
									birthday = shengri;
									requestParams.put("age", shengri);
									requestParams.put("constellation", xingzuo);
									editItems.get(index).setValue(shengri);
									editItems.get(index + 1).setValue(xingzuo);
									adapter.notifyItemRangeChanged(index, 2, "");
									pickerIdle = true;
								}

								@Override
								public void onCancel() {}
							});
						}
						break;
					case "学校":
						openActivity(Mine_SchoolActivity.class);
						break;
					case "微信":
						// The dialog starts from the row's current text and stores the entered ID
						// under contact_wx.
						DialogHelper.showWechatDialog(Mine_EditActivity.this, editItems.get(index).getValue(), new ResultCallback<String>() {
							@Override
							public void onResult(String result) {
								requestParams.put("contact_wx", result);
								editItems.get(index).setValue(result);
								adapter.notifyItemRangeChanged(index, 2, "");
							}
						});
						break;
					case "家乡":
						// An empty list means the start-up load has not finished or failed.
						// Loading with autoOpen true then opens the picker once the data arrives.
						// The house case checks houseDistricts and the car case checks carSeries.
						if(provinces.size()==0) {
							loadHometownData(true,title);
						}else{
							showPickerDialog(title);
						}
						break;
					case "房产":
						if(houseDistricts.size()==0) {
							loadHometownData(true,title);
						}else{
							showPickerDialog(title);
						}
						break;
					case "汽车":
						if(carSeries.size()==0) {
							loadCarBrandData(true,title);
						}else{
							showPickerDialog(title);
						}
						break;
					// Every remaining title goes through the shared options picker, which
					// openEditOptions sets up just before it is shown.
					default:
						openEditOptions(editItems.get(index),index);
						optionsPicker.show();
				}
			}
		});
		// The server flag "1" means the nickname is awaiting review, and the adapter shows that
		// state.
		boolean isReviewing = userInfo.getExamine_nack_name().equals("1");
		adapter.setReviewing(isReviewing);
		recyclerView.setAdapter(adapter);
		// Preloads both pickers without opening them, so a later tap can usually show them
		// immediately.
		loadHometownData(false,"");
		loadCarBrandData(false,"");
	}
	//学校
	@Subscriber(tag = "TAG_MINE_EDIT_SCROOL")
	private void onSchoolSelected(String msg){
		int index=indexOfTitle("学校");
		requestParams.put("school", msg);
		editItems.get(index).setValue(msg);
		adapter.notifyItemRangeChanged(index, 1,"");
	}

	/**
	 * 正在离开且页面可见时关闭页面，否则刷新昵称和性别
	 */
	@Subscriber(tag = "TAG_LOGINFRESH")
	private void onLoginRefresh(String msg){
		// Otherwise it reloads the cached user info and rewrites rows 0 and 1. The review marker
		// is switched on when the nickname now differs from the one at open time.
		if (pageResumed && isLeaving) {
			closeActivity();
		} else {
			userInfo=getUserInfo2();
			String newNickname = userInfo.getNack_name();
			if (!originalNickname.equals(newNickname)) {
				adapter.setReviewing(true);
			}
			editItems.get(0).setValue(userInfo.getNack_name());
			editItems.get(1).setValue(userInfo.getSex());
			adapter.notifyItemRangeChanged(0, 2, "");
		}
	}

	/**
	 * Linear search returning the first row whose title matches; when no title matches it returns
	 * 3. For example, "学校" gives 9.
	 */
	public int indexOfTitle(String title){
		for (int i = 0; i < editItems.size(); i++) {
			if(title.equals(editItems.get(i).getTitle())){
				return i;
			}
		}
		return 3;
	}

	@Event(R.id.btn_back)
	private void onBackClicked(View view) {
		// isLeaving is set before submitting, so a refresh event that arrives while the page is
		// visible closes it. Disabling the button stops a second submission while one is under
		// way.
		isLeaving = true;
		view.setEnabled(false);
		ServerApi.editResources(Mine_EditActivity.this, requestParams, view, "返回");
	}
	@Event(R.id.btn_save)
	private void onSaveClicked(View view) {
		isLeaving = true;
		view.setEnabled(false);
		ServerApi.editResources(Mine_EditActivity.this, requestParams, view, "保存");
	}

	/**
	 * 修改OptionsPicker参数，最大最小值，默认选中值，标题
	 * position 为当前用户修改的栏目
	 * @param resourseEdit  当前修改的栏目
	 * @param position  当前修改的栏目位置
	 */
	private void openEditOptions(ResourseEdit resourseEdit, final int position) {
		editIndex=position;
		// FormUtils returns the option strings for the field name and passes its definition
		// through the callback into currentResource.
		ArrayList<String> options=FormUtils.getOptionValuesAndNotify(resourseEdit.getName(), new ResourceCallback() {
			@Override
			public void onResourceReady(ResourceKV resource) {
				currentResource = resource;
			}
		});
		// For this title, two independent wheels are built from the same list, to choose a lower
		// and an upper bound.
		if(resourseEdit.getTitle().equals("年龄")) {
			optionsPicker.setNPicker(options,options,null);
		}else{
			optionsPicker.setPicker(options);
		}
		LogUtils.info("resourseEdit","resourseEdit:"+resourseEdit.toString());
		optionsPicker.setTitleText(resourseEdit.getTitle());
		optionsPicker.setOptionKey(resourseEdit.getName());
		//在初始化中，初始化选项index
		String selectedValue =resourseEdit.getValue();
		// An empty value starts the wheel at a fixed default position per field, such as income 3,
		// height 40, weight 25 and education 2; other fields start at 0.
		if(selectedValue==null||selectedValue.equals("")){
			switch (resourseEdit.getTitle()){
				case "年薪":
					optionsPicker.setSelectOptions(3);
					break;
				case "年龄":
					// Strips 岁 and centres a ten-step range on the user's own age, treating index
					// 0 as 18. For example, "28岁" gives offset 10 and wheels at 5 and 15.
					String selfAge = getUserInfo2().getAge(); // 自己的年龄
					String myAge = selfAge.replace("岁", "");
					if(myAge==null||myAge.equals("")){
						optionsPicker.setSelectOptions(5, 15);
					}else{
						int ageYears = Integer.valueOf(myAge);
						int offset = ageYears - 18;
						optionsPicker.setSelectOptions(offset - 5, offset + 5);
					}
					break;
				case "身高":
					optionsPicker.setSelectOptions(40);
					break;
				case "体重":
					optionsPicker.setSelectOptions(25);
					break;
				case "学历":
					optionsPicker.setSelectOptions(2);
					break;
				default:
					optionsPicker.setSelectOptions(0);
			}
		}else {
			// Exact string match against the option list; if several entries match, the last one
			// found is selected.
			for (int i = 0; i < options.size(); i++) {
				if (options.get(i).equals(selectedValue)) {
					optionsPicker.setSelectOptions(i);
				}
			}
		}
	}
	/**
	 * Fetches the hometown list. On code 0 with data, it parses a JSON list of HomeTown and
	 * rebuilds both the hometown and the house picker lists; code 10006 shows the server message
	 * as a toast. Other codes are ignored.
	 */
	private void loadHometownData(final boolean autoOpen, final String title) {
		RequestParams requestParams1 = new RequestParams();
		requestParams1.add("ucode", getUserToken());
		new RequestHandler(this, "https://api.example/hometown",requestParams1, new RequestHandler.MessageListener() {
			@Override
			public void deliver(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
					case 0:
						String data =bundle.getString("data");
						if(data!=null){
							List<HomeTown> homeTowns = new Gson().fromJson(data, new TypeToken<List<HomeTown>>(){}.getType());
							// All lists are cleared before refilling, because this runs once at
							// start and again on a tap, and entries would otherwise be doubled.
							provinces.clear();
							cities.clear();
							houseNames.clear();
							houseDistricts.clear();
							houseStreets.clear();
							for (int i = 0; i < homeTowns.size(); i++) {
								provinces.add(homeTowns.get(i).getProvince());
								cities.add(homeTowns.get(i).getCity());
							}
							ArrayList<String> housePres=FormUtils.getOptionValues("house");
							for (int i = 0; i < housePres.size(); i++) {
								houseNames.add(housePres.get(i));
								// The first house option gets a single blank district and street.
								// This gives the picker something to show, and the select handler
								// treats " " as having no district.
								if(i==0){
									List<String> blankDistricts=new ArrayList<>();
									blankDistricts.add(" ");
									List<List<String>> blankStreets=new ArrayList<>();
									blankStreets.add(blankDistricts);
									houseDistricts.add(blankDistricts);
									houseStreets.add(blankStreets);
								}else{
									// The same list objects are shared: the district wheel is the
									// province list, and the street wheel is the city list of the
									// chosen province.
									houseDistricts.add(provinces);
									houseStreets.add(cities);
								}
							}
							if(autoOpen){
								showPickerDialog(title);
							}
						}
						break;
					case 10006:
						String errorMsg = bundle.getString("msg");
						CommonUtils.showToast(Mine_EditActivity.this, errorMsg);
						break;
				}
			}
		});
	}
	private void loadCarBrandData(final boolean autoOpen, final String name) {
		RequestParams requestParams1 = new RequestParams();
		requestParams1.add("ucode", getUserToken());
		new RequestHandler(this, "https://api.example/carBrand",requestParams1, new RequestHandler.MessageListener() {
			@Override
			public void deliver(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
					case 0:
						String brandData =bundle.getString("data");
						ArrayList<String> headAndCars=FormUtils.getOptionValues("car");
						// Builds a JSON array that wraps the fetched brand data under each "car"
						// option name. For names A and B and data D, this gives
						// [{"name":"A","value":D},{"name":"B","value":D}], which Gson then parses
						// into Car entries.
						String carJson="[";
						for (int i = 0; i < headAndCars.size(); i++) {
							if(carJson.equals("[")){
								carJson=carJson+"{\"name\":\""+headAndCars.get(i)+"\",\"value\":"+brandData+"}";
							}else {
								carJson=carJson+",{\"name\":\""+headAndCars.get(i)+"\",\"value\":"+brandData+"}";
							}
						}
						carJson=carJson+"]";
						// The null check comes after the string is built, so null data is
						// concatenated in but never parsed.
						if(brandData!=null){
							List<Car> data = new Gson().fromJson(carJson,new TypeToken<List<Car>>(){}.getType());
							carBrands.clear();
							carSeries.clear();
							carModels.clear();
							for (int i = 0; i < data.size(); i++) {
								//取汽车品牌
								carBrands.add(data.get(i).getName());
								//取该品牌下所有车系
								ArrayList<String> brandSeries=new ArrayList<>();
								for (int j = 0; j < data.get(i).getValue().size(); j++) {
									// The first-letter value of each entry is used as the series
									// label on the second wheel.
									brandSeries.add(data.get(i).getValue().get(j).getFirstletter());
								}
								if(i==0) {
									List<String> blankSeries=new ArrayList<>();
									blankSeries.add(" ");
									carSeries.add(blankSeries);
									List<List<String>> blankModels=new ArrayList<>();
									blankModels.add(blankSeries);
									carModels.add(blankModels);
								}else {
									carSeries.add(brandSeries);
									//取当前车系下的具体型号
									ArrayList<Car.Car1> seriesList=data.get(i).getValue();
									List<List<String>> seriesModels=new ArrayList<>();
									for (int j = 0; j < seriesList.size(); j++) {
										//取当前车型号下的具体款型
										List<String> seriesModelNames=seriesList.get(j).getBrand();
										List<String> modelNames=new ArrayList<>();
										for (int k = 0; k < seriesModelNames.size(); k++) {
											modelNames.add(seriesModelNames.get(k));
										}
										seriesModels.add(modelNames);
									}
									carModels.add(seriesModels);
								}
							}
							if (autoOpen) showPickerDialog(name);
						}
						break;
					case 10006:
						String errorMsg = bundle.getString("msg");
						CommonUtils.showToast(Mine_EditActivity.this, errorMsg);
						break;
				}
			}
		});
	}

	/**二级，三级选择器*/
	private void showPickerDialog(final String name) {
		// A new picker is built on every call. The row index is looked up by title so that the
		// listener writes back into the right row.
		final int index=indexOfTitle(name);
		OptionsPickerBuilder selectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1Index, int option2Index, int options3Index, View v) {
					String value="";
					switch (name) {
						case "家乡":
							// The value shown is province and city joined together; the province
							// and the city are also sent as separate fields.
							value=provinces.get(options1Index)+cities.get(options1Index).get(option2Index);
							requestParams.put("province",provinces.get(options1Index));
							requestParams.put("city",cities.get(options1Index).get(option2Index));
							editItems.get(index).setValue(value);
							adapter.notifyItemRangeChanged(index,1,"");
							break;
						case "房产":
							value= houseNames.get(options1Index);
							String district = houseDistricts.get(options1Index).get(option2Index);
							String street = houseStreets.get(options1Index).get(option2Index).get(options3Index);
							// The district and street are added after "·" only when the district
							// is not blank. For house option X, province P and city C, the result
							// is "X·PC".
							if (district!=null&&!district.equals("")&&!district.equals(" ")) {
								value+="·"+ district + street;
							}
							requestParams.put("house_city", value);
							editItems.get(index).setValue(value);
							adapter.notifyItemRangeChanged(index,1,"");
							break;
						case "汽车":
							value= carBrands.get(options1Index);
							String series=carSeries.get(options1Index).get(option2Index);
							String models=carModels.get(options1Index).get(option2Index).get(options3Index);
							// The series and the model are each added after "·" only when they are
							// not blank, so the placeholder brand gives just its name.
							if (series!=null&&!series.equals("")&&!series.equals(" ")) {
								value+="·" + series;
							}
							if (models!=null&&!models.equals("")&&!models.equals(" ")) {
								value+="·" + models;
							}
							requestParams.put("car_brand", value);
							editItems.get(index).setValue(value);
							adapter.notifyItemRangeChanged(index,1,"");
							break;
					}
				}

				@Override
				public void onClear() {
					switch (name) {
						case "家乡":
							editItems.get(index).setValue("");
							requestParams.put("province", "");
							requestParams.put("city","");
							adapter.notifyItemRangeChanged(index,1,"");
							break;
						case "房产":
							editItems.get(index).setValue("");
							requestParams.put("house_city", "");
							adapter.notifyItemRangeChanged(index,1,"");
							break;
						case "汽车":
							editItems.get(index).setValue("");
							requestParams.put("car_brand", "");
							adapter.notifyItemRangeChanged(index,1,"");
							break;
					}
				}
			}).setTitleText(name)
				.setContentTextSize(20)
				.setDividerColor(Color.LTGRAY)
				.setBgColor(Color.WHITE)
				.setTextColorCenter(getResources().getColor(R.color.dark))
				.setCancelColor(getResources().getColor(R.color.line))
				.setSubmitColor(getResources().getColor(R.color.zhusediao))
				.setTitleBgColor(Color.WHITE)
				.setTitleColor(getResources().getColor(R.color.dark));
		final OptionsPickerView pvNoLinkOptions;
		pvNoLinkOptions = selectOptions.build();
		// The row's current text is used to preselect wheel positions before the lists are handed
		// to the picker.
		String value = editItems.get(index).getValue();
		switch (name) {
			case "家乡":
				pvNoLinkOptions.setOptionKey("hometown");
				selectCurrentOption(pvNoLinkOptions, value, provinces, cities, null);
				// Passing null for the third level gives the hometown picker two wheels.
				pvNoLinkOptions.setPicker(provinces, cities, null);
				break;
			case "房产":
				pvNoLinkOptions.setOptionKey("house");
				selectCurrentOption(pvNoLinkOptions, value, houseNames, houseDistricts, houseStreets);
				pvNoLinkOptions.setPicker(houseNames, houseDistricts, houseStreets);
				break;
			case "汽车":
				pvNoLinkOptions.setOptionKey("car");
				selectCurrentOption(pvNoLinkOptions, value, carBrands, carSeries, carModels);
				pvNoLinkOptions.setPicker(carBrands, carSeries, carModels);
				break;
		}

		pvNoLinkOptions.show();
	}

	/** 按当前值在选择器中选中第一个匹配的一级、二级选项，再找三级选项 */
	private void selectCurrentOption(OptionsPickerView pvNoLinkOptions, String model, List<String> options1Items, List<List<String>> options2Items, List<List<List<String>>> options3Items) {
		// Matching is by substring. The first level-1 entry contained in the value ends the
		// search, even when none of its level-2 entries match. With a third level, positions are
		// set only when a level-3 entry also matches. For example, value "PC" with province P and
		// city C selects (i, j).
		if (model == null || model.equals("")) {
			return;
		}
		for (int i = 0; i < options1Items.size(); i++) {
			String option1 = options1Items.get(i);
			if(model.contains(option1)){
				for(int j = 0; j< options2Items.get(i).size(); j++){
					String option2 = options2Items.get(i).get(j);
					if(model.contains(option2)){
						if (options3Items != null && options3Items.size() > 0) {
							for(int k=0; k<options3Items.get(i).get(j).size(); k++){
								String option3 = options3Items.get(i).get(j).get(k);
								if(model.contains(option3)){
									pvNoLinkOptions.setSelectOptions(i, j, k);
									return;
								}
							}
							return;
						}else {
							pvNoLinkOptions.setSelectOptions(i, j);
							return;
						}
					}
				}
				return;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key submits the pending edits like the back button, with no view to disable,
		// and consumes the event so the default back handling does not run here.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			isLeaving = true;
			ServerApi.editResources(Mine_EditActivity.this, requestParams, null, "侧滑");
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here and set in onResume, so onLoginRefresh closes the page only while it is
		// visible.
		pageResumed=false;
	}

	@Override
	public void onResume() {
		super.onResume();
		pageResumed=true;
	}
}
