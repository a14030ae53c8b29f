/*
 * Shows the video screen of a call: a full-size remote renderer, a small local preview, and
 * buttons for hangup, camera switching and mute, driving the PortSIP SDK through the hosting
 * VoiceCallActivity. onResume binds the views to the SDK (updateVideo, then startVideo) and
 * onPause unbinds them (stopVideo), so video windows are attached only while the fragment is
 * visible. onDestroyView releases the renderers. The activity supplies the current session and
 * conference state and may call updateRemoteVideoView and displayVideoCallTime. The camera choice
 * lives in a static flag shared by all instances.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.sip.Session;
import com.renvovan.messenger.sip.SipManager;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.portsip.PortSIPVideoRenderer;
import com.portsip.PortSIPVideoRenderer.ScalingType;
import com.portsip.PortSipSdk;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class VideoCallFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout menuLayout; 
    private LinearLayout localViewLayout;
    private LinearLayout displayTimeLayout;
    private TextView 	 callStatusLabel;

    Context context = null;
    private PortSIPVideoRenderer remoteRenderScreen = null;
    private PortSIPVideoRenderer localRenderScreen = null;
    /**
     * Scaling for the local preview, applied in updateVideoView.
     */
    private ScalingType scalingType = ScalingType.SCALE_ASPECT_BALANCED;

    /**
     * Static, so the chosen camera carries over to later instances in the same process; true
     * selects device id 1, false selects 0.
     */
    static boolean useFrontCamera = true;
    private ImageButton imgSwitchCamera = null;
    private ImageButton muteMic = null;
    private boolean isMute = false;
    VoiceCallActivity voiceCallActivity = null;
    PortSipSdk sdk = null;

    public VideoCallFragment(){

    }

    /**
     * Used by callers that already hold the activity and SDK; when the system recreates the
     * fragment through the empty constructor, onCreateView fills both in.
     */
    public VideoCallFragment(VoiceCallActivity activity,PortSipSdk sdk){
        voiceCallActivity = activity;
        this.sdk = sdk;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        // Made anew by the system (empty constructor): the call screen is the activity, the SDK is SipManager's.
        if (voiceCallActivity == null) {
            voiceCallActivity = (VoiceCallActivity) getActivity();
            sdk = SipManager.sharedInstance().getPortSIPSDK(voiceCallActivity);
        }
        Log.d("VideoCallFragment", "onCreateView");

        View v = inflater.inflate(R.layout.video_call_view, container, false);
        final MaterialIconView btnHangup = (MaterialIconView) v.findViewById(R.id.btnHangup);
        btnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot call hangupCall again.
                btnHangup.setEnabled(false);
                voiceCallActivity.hangupCall(); 
            }
        });
       
        imgSwitchCamera = (ImageButton)v.findViewById(R.id.ibcamera);
        imgSwitchCamera.setOnClickListener(this);

        muteMic = (ImageButton)v.findViewById(R.id.muteMic);
        muteMic.setOnClickListener(this);

        menuLayout = (RelativeLayout)v.findViewById(R.id.menuLayout);

        localViewLayout = (LinearLayout)v.findViewById(R.id.llLocalView); 

        localRenderScreen = (PortSIPVideoRenderer) v.findViewById(R.id.local_video_view);
        remoteRenderScreen = (PortSIPVideoRenderer) v.findViewById(R.id.remote_video_view);
        remoteRenderScreen.setOnClickListener(this);

        displayTimeLayout = (LinearLayout) v.findViewById(R.id.displayTimeLayout);
        callStatusLabel = (TextView) v.findViewById(R.id.callStatusLabel);

        //Set Preview view size for video.
        updateLocalVideoLayout();

        // Binds the preview before initCamera picks a device; updateVideo in onResume may bind it
        // again.
        sdk.setLocalVideoWindow(localRenderScreen);
       
        //Select a camera for video transmit
        initCamera(sdk);
        return v;
    }

    //Updated the local preview layout size for video transmite
    private void updateLocalVideoLayout(){
        // An empty setting defaults to 2. Values 0 and 1 get a 96x128 dp preview and anything else
        // gets 96x170 dp, so "3" gives 96x170.
        String videoResolution = Config.sharedInstance().getSipVideoResolution(getContext());
        int nVideoResolution = 2;
        if(videoResolution.length()>0)
            nVideoResolution = Integer.parseInt(videoResolution);

        int localWidth,localHeight;
        switch (nVideoResolution){
            case 0:
            case 1:
                localHeight =  CmmAndUtil.dpToPx(128,getContext().getResources());
                localWidth =  CmmAndUtil.dpToPx(96,getContext().getResources());
                break;
            default:
                localHeight =  CmmAndUtil.dpToPx(170,getContext().getResources());
                localWidth =  CmmAndUtil.dpToPx(96,getContext().getResources());
                break;

        }

        localViewLayout.getLayoutParams().width = localWidth;
        localViewLayout.getLayoutParams().height = localHeight;
        localViewLayout.requestLayout();
    }

    private void updateVideoView(){
        // The remote view fits without mirroring, while the local view is mirrored and drawn on
        // top so its surface stays above the remote surface.
        remoteRenderScreen.setScalingType(ScalingType.SCALE_ASPECT_FIT);
        remoteRenderScreen.setMirror(false);
        localRenderScreen.setScalingType(scalingType);
        localRenderScreen.setMirror(true);

        localRenderScreen.setZOrderOnTop(true);

        localRenderScreen.requestLayout();
        remoteRenderScreen.requestLayout();
    }

    public void updateRemoteVideoView(final int width, final int height){
        // post runs the change on the view's UI thread, so callers may be on another thread.
        remoteRenderScreen.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Landscape frames such as 640x480 are fitted whole; portrait or square frames use
                // balanced scaling.
                if (width > height)
                {
                    remoteRenderScreen.setScalingType(ScalingType.SCALE_ASPECT_FIT);
                }
                else
                {
                    remoteRenderScreen.setScalingType(ScalingType.SCALE_ASPECT_BALANCED);
                }
            }
        });
    }

	public void displayVideoCallTime(String callDuration) {
		// The null checks cover calls made before onCreateView has bound these views.
		if(displayTimeLayout != null ) {
            displayTimeLayout.setVisibility(View.VISIBLE);
        }

		if(callStatusLabel != null) 
			callStatusLabel.setText(callDuration);
	}

    @Override
    public void onDestroyView() 
    {
        Log.d("VideoCallFragment", "onDestroyView");
        // Frees both renderers when the view goes away; onPause has already detached them from the
        // SDK.
        remoteRenderScreen.release();
        localRenderScreen.release();
        
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Log.d("VideoCallFragment", "onResume");

        super.onResume();
        // Order: styling first, then binding the windows, then unHold to resume media.
        updateVideoView();
        updateVideo();

         //Resume the display
        startVideo();
    }

    @Override
    public void onPause() {
        Log.d("VideoCallFragment", "onPause");

        //Stop the display
        stopVideo();

        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Tapping the remote video toggles the control bar. The mute icon follows the state
        // returned by setMuteMode, with ic_mic_on_videocall shown when it returns true.
        switch(v.getId()) {
            case R.id.remote_video_view:
            {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.ibcamera:
            {
                switchCamera(sdk);
            }
            break;
            case R.id.muteMic: {
                isMute = voiceCallActivity.setMuteMode();
                if(isMute) {
                    muteMic.setImageResource(R.drawable.ic_mic_on_videocall);
                }else {
                    muteMic.setImageResource(R.drawable.ic_mic_off_videocall);
                }
            }
        }
    }

    //Selected the camera default
    private void initCamera(PortSipSdk sdk){
        if(useFrontCamera)
           sdk.setVideoDeviceId(1);
        else
            sdk.setVideoDeviceId(0);

    }

    //Switch the camera during call
    private void switchCamera(PortSipSdk sdk){
        // Flipping the static flag also changes the camera that a later instance starts with.
        useFrontCamera = !(useFrontCamera);
        if(useFrontCamera){
            sdk.setVideoDeviceId(1);
        }else{
            sdk.setVideoDeviceId(0);
        }
    }

    //Start the preview and display video
    private void startVideo(){
        Session session = voiceCallActivity.getCurrentSession();
        // unHold resumes the session's media, restarting the video that stopVideo put on hold.
        sdk.unHold(session.getSessionId());//This function was declared in portsip sdk,it can be display video
    }

    //Stop Preview the the display video
    private void stopVideo(){
        Session session = voiceCallActivity.getCurrentSession();
        // The local and conference windows are detached first. The remote window is cleared and
        // the session held only for a valid session (id not -1) with video.
        sdk.displayLocalVideo(false);
        sdk.setLocalVideoWindow(null);

        if(voiceCallActivity.isConference())
            sdk.setConferenceVideoWindow(null);

        if( session != null && session.getSessionId() != -1 && session.getVideoState() ){
            sdk.setRemoteVideoWindow(session.getSessionId(), null);
            sdk.hold(session.getSessionId());//If you don't want to video, you call this interface,then stop the sending local video stream
        }
    }

    //update RemoteVideoWindow,LocalVideoWindow,conferenceVideoWindow
    public void updateVideo() {
        // In a conference, the remote view shows the conference video. Otherwise the windows are
        // bound only for a valid video session, after which the local preview and outgoing video
        // are turned on.
        if(voiceCallActivity.isConference()){
            sdk.setConferenceVideoWindow(remoteRenderScreen);
        }else{
            Session session = voiceCallActivity.getCurrentSession();
            if( session != null && session.getSessionId() != -1 && session.getVideoState() ){
                sdk.setRemoteVideoWindow(session.getSessionId(), remoteRenderScreen);
                sdk.setLocalVideoWindow(localRenderScreen);
                sdk.displayLocalVideo(true);
                sdk.sendVideo(session.getSessionId(),true);
            }
        }
    }
}
