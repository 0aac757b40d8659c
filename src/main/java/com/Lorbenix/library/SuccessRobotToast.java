/*
 * Shows a long, custom toast with a robot image and a message in a success-styled left or right
 * layout. showToast(Activity, String) picks a side at random and centers the text. The
 * four-argument overload inflates the layout on the UI thread and sets a body image by side. If
 * the hand image is not GONE, it gets the hand animation and the toast gravity from
 * loadRobotAnimation before showing.
 */
package com.Lorbenix.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class SuccessRobotToast {

    public static final int leftToastLayout = R.layout.photoqueen_toast_left_suces;
    public static final int rightToastLayout = R.layout.photoqueen_toast_right_suces;

    @SuppressLint("RtlHardcoded")
    public static Animation loadRobotAnimation(Activity activity, Toast toast, int toastLayout) {

        Animation moveAnimation = null;

        if (toastLayout == leftToastLayout) {
            moveAnimation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_left2);
            toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }

        // Here gravity is set before the animation is loaded, the reverse of the left branch; the
        // two calls do not depend on each other, so the order has no effect.
        if (toastLayout == rightToastLayout) {
            toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
            moveAnimation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_right2);
        }

        return moveAnimation;
    }

    public static void showToast(final Activity activity, final String content, final int toastLayout, final int gravity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // With a non-null root_layout_toast from the activity as parent, inflate
                    // attaches to it and returns that parent; otherwise it returns the inflated
                    // layout.
                    View layout = activity.getLayoutInflater().inflate(toastLayout,
                            (ViewGroup) activity.findViewById(R.id.root_layout_toast));

                    TextView tvContent = (TextView) layout.findViewById(R.id.tv_content_toast);

                    ImageView bodyRobot = (ImageView) layout.findViewById(R.id.img_body_robot);
                    ImageView handRobot = (ImageView) layout.findViewById(R.id.img_hand_robot);

                    tvContent.setText(content);
                    tvContent.setGravity(gravity);

                    // Any id other than leftToastLayout gets the right-side image.
                    if (toastLayout == leftToastLayout) {
                        showRandomLeftRobot(bodyRobot);
                    } else {
                        showRightRobot(bodyRobot);
                    }

                    Toast toast = new Toast(activity);

                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);

                    if (handRobot.getVisibility() != View.GONE) {
                        // load animation
                        Animation moveAnimation = loadRobotAnimation(activity, toast, toastLayout);
                        handRobot.startAnimation(moveAnimation);
                    }

                    toast.show();

                } catch (Exception e) {
                    // Failures are only logged; the caller cannot tell that no toast was shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private static void showRandomLeftRobot(ImageView bodyRobot) {
        Random random = new Random();
        // Of the 12 values, 0 to 4 select one image each and 5 to 11 fall to the default, so l2_1
        // shows about 7 times in 12.
        int number = random.nextInt(12);
        switch (number) {
            case 0:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l2_2);
                break;
            case 1:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l2_3);
                break;
            case 2:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l2_4);
                break;
            case 3:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l2_5);
                break;
            case 4:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l2_c);
                break;
            default:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l2_1);
                break;
        }
    }

    private static void showRightRobot(ImageView bodyRobot) {
        // The right side uses the same image as the error toast's right robot.
        bodyRobot.setImageResource(R.drawable.photoqueen_robot_r2_1);
    }

    /**
     * Show success robot view.
     */
    public static void showToast(Activity activity, String content) {

        Random random = new Random();
        // 0 or 1, with even odds, picks the left or right layout.
        int number = random.nextInt(2);
        switch (number) {
            case 0:
                showToast(activity, content, leftToastLayout, Gravity.CENTER);
                break;
            default:
                showToast(activity, content, rightToastLayout, Gravity.CENTER);
                break;
        }//end switch.

    }

}
