/*
 * Shows a long, custom toast: a robot picture beside a message, in an error-styled left or right
 * layout. Each four-argument showToast inflates the chosen layout on the UI thread and fills in
 * the text. It sets the body image with showRandomLeftRobot or showRightRobot. When the hand image
 * is not GONE, loadRobotAnimation sets the toast's corner gravity and returns the hand animation.
 * The two short overloads center the text; the string one picks a side at random, while the
 * resource-id one uses the left layout.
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

public class RobotToast {

    /**
     * The layout id doubles as the side flag: the methods below compare toastLayout against
     * leftToastLayout, so any other id is treated as the right side.
     */
    public static final int leftToastLayout = R.layout.photoqueen_toast_left_error;
    public static final int rightToastLayout = R.layout.photoqueen_toast_right_error;

    @SuppressLint("RtlHardcoded")
    public static Animation loadRobotAnimation(Activity activity, Toast toast, int toastLayout) {

        Animation moveAnimation = null;

        // Besides loading the animation, this sets the gravity of the Toast passed in, so the
        // caller must pass the same Toast it later shows.
        if (toastLayout == leftToastLayout) {
            moveAnimation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_left2);
            toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        } else {
            moveAnimation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_right2);
            toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);

        }

        return moveAnimation;
    }

    private static void showRightRobot(ImageView bodyRobot) {
        bodyRobot.setImageResource(R.drawable.photoqueen_robot_r2_1);
    }

    private static void showRandomLeftRobot(ImageView bodyRobot) {
        Random random = new Random();
        // nextInt(12) yields 0 to 11; values 0 to 4 each pick their own image (1 in 12 each), and
        // the other 7 values fall to the default, so l1_1 appears about 7 times in 12.
        int number = random.nextInt(12);
        switch (number) {
            case 0:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l1_2);
                break;
            case 1:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l1_3);
                break;
            case 2:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l1_4);
                break;
            case 3:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l1_5);
                break;
            case 4:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l1_c);
                break;
            default:
                bodyRobot.setImageResource(R.drawable.photoqueen_robot_l1_1);
                break;
        }
    }

    public static void showToast(final Activity activity, final int contentResId, final int toastLayout, final int gravity) {
        // The work is posted to the UI thread, so the method can be called from any thread and
        // returns before the toast is built.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // With a non-null parent, inflate attaches the new views and returns that
                    // parent, so the lookups below search from there; with null it returns the
                    // inflated layout itself.
                    View layout = activity.getLayoutInflater().inflate(toastLayout,
                            (ViewGroup) activity.findViewById(R.id.root_layout_toast));

                    TextView tvContent = (TextView) layout.findViewById(R.id.tv_content_toast);

                    ImageView bodyRobot = (ImageView) layout.findViewById(R.id.img_body_robot);

                    ImageView handRobot = (ImageView) layout.findViewById(R.id.img_hand_robot);


                    // An unknown resource id makes getString throw; the catch below then logs it
                    // and no toast appears.
                    tvContent.setText(activity.getString(contentResId));
                    tvContent.setGravity(gravity);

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
                        handRobot.startAnimation(moveAnimation); // Hand robot.
                    }

                    toast.show();

                } catch (Exception e) {
                    // Any failure, such as a view id missing from the layout, is only printed, so
                    // the caller gets no signal.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same steps as the resource-id overload, but the text comes straight from content.
     */
    public static void showToast(final Activity activity, final String content, final int toastLayout, final int gravity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    View layout = activity.getLayoutInflater().inflate(toastLayout,
                            (ViewGroup) activity.findViewById(R.id.root_layout_toast));

                    TextView tvContent = (TextView) layout.findViewById(R.id.tv_content_toast);

                    ImageView handRobot = (ImageView) layout.findViewById(R.id.img_hand_robot);

                    ImageView bodyRobot = (ImageView) layout.findViewById(R.id.img_body_robot);

                    tvContent.setText(content);
                    tvContent.setGravity(gravity);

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
                        handRobot.startAnimation(moveAnimation); // Hand robot.
                    }

                    toast.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showToast(Activity activity, int contentResId) {
        // This overload always uses the left layout, unlike the string overload below, which
        // chooses a side at random.
        showToast(activity, contentResId, RobotToast.leftToastLayout, Gravity.CENTER);
    }

    public static void showToast(Activity activity, String content) {
        Random random = new Random();
        // nextInt(2) gives 0 or 1, so each side shows with even odds.
        int number = random.nextInt(2);
        switch (number) {
            case 0:
                showToast(activity, content, RobotToast.leftToastLayout, Gravity.CENTER);
                break;
            default:
                showToast(activity, content, RobotToast.rightToastLayout, Gravity.CENTER);
                break;
        }//end switch.
    }

}
