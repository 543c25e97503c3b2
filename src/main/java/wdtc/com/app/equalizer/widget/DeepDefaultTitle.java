/*
 * A title bar built on a RelativeLayout that inflates the default_title layout into itself and
 * routes clicks on its back, home and EQ icons to one TitleClickListener. Callers set the text and
 * the background colour, choose whether the back or the home icon shows, and pick the EQ icon's on
 * or off image. They can also grow the bar by the status bar height. Only the two-argument
 * constructor runs init, so with the other two constructors the view fields stay null until init
 * is called.
 */
package wdtc.com.app.equalizer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.StatusBarUtil;
import unnamed.TitleClickListener;

/**
 * 公共标题
 */
public class DeepDefaultTitle extends RelativeLayout {

	public Context context;
	/* 布局 */
	public View layoutView;
	/* 标题 */
	public RelativeLayout titleBar;
	public TextView titleView;

	public ImageView backIcon;
	public ImageView closeIcon;// eq开关
	public ImageView homeIcon;

	public TitleClickListener titleClickListener;

	public DeepDefaultTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public DeepDefaultTitle(Context context) {
		super(context);
		this.context = context;
	}

	public DeepDefaultTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The order matters: setListeners uses the icons that findViews looks up.
	 */
	public final void init() {
		findViews();
		setListeners();
	}

	/**
	 * add Status bar height
	 * 
	 * @param v
	 */
	public final void addStatusBarHeight(View v) {
		// Each call adds the status bar height again. With a 48 px bar and a 24 px status bar, the
		// layout becomes 72 px and the strip 24 px. When the height is zero or less, nothing
		// changes.
		int statusHeight = StatusBarUtil.getStatusBarHeight();
		if (statusHeight > 0) {
			RelativeLayout titleLayout = v.findViewById(R.id.rl_default_title);
			titleLayout.getLayoutParams().height = titleLayout.getLayoutParams().height + statusHeight;
			View blackStrip = titleLayout.findViewById(R.id.rl_title_black);
			ViewGroup.LayoutParams blackStripParams = blackStrip.getLayoutParams();
			blackStripParams.height = statusHeight;
			blackStrip.setLayoutParams(blackStripParams);
		}
	}

	public final void findViews() {
		// Inflating with this view as root attaches the layout to it, and the returned view is the
		// root itself, so layoutView and this are the same object.
		layoutView = inflate(context, R.layout.default_title, this);
		homeIcon = (ImageView) findViewById(R.id.ico_home);
		titleBar = (RelativeLayout) findViewById(R.id.rl_default_title);
		titleView = (TextView) findViewById(R.id.title);
		backIcon = (ImageView) findViewById(R.id.ico_back);
		closeIcon = (ImageView) findViewById(R.id.iv_eq_close);
	}

	public final void setListeners() {
		// One listener serves all three icons and tells them apart by view id. Both back and home
		// report onBackClick, and with no TitleClickListener set, a back or home click does
		// nothing.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ico_back:
					if (titleClickListener == null)
						return;
					titleClickListener.onBackClick();
					break;
				case R.id.ico_home:
					if (titleClickListener == null)
						return;
					titleClickListener.onBackClick();
					break;
				case R.id.iv_eq_close:
					if (titleClickListener != null)
						titleClickListener.onCloseClick();
					break;
				default:
					break;
				}
			}
		};
		homeIcon.setOnClickListener(listener);
		backIcon.setOnClickListener(listener);
		closeIcon.setOnClickListener(listener);
	}

	public void setAddStatusHeight(boolean isAdd) {
		if (isAdd) {
			addStatusBarHeight(layoutView);
		}
	}

	public void setEqIconEnable(boolean open) {
		// An open EQ shows the eq_close image; a closed one shows eq_close_off.
		closeIcon.setImageResource(open ? R.drawable.eq_close : R.drawable.eq_close_off);
	}

	public void setHomeIcon(boolean show) {
		// After this call, exactly one of the home and back icons is visible.
		homeIcon.setVisibility(show ? View.VISIBLE : View.GONE);
		backIcon.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void setTitleBackgroundColor(int color) {
		titleBar.setBackgroundColor(color);
	}

	public void setTitleHomeClick(OnClickListener onClickListener) {
		// This replaces the shared listener on the back icon, so back clicks no longer reach the
		// TitleClickListener.
		backIcon.setOnClickListener(onClickListener);
	}

	public void setTitleOnClickListener(TitleClickListener listener) {
		this.titleClickListener = listener;
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}
}
