package com.obroto.home.robot.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obroto.home.robot.R;
import com.obroto.home.robot.activity.ProtocolActivity;
import com.obroto.home.robot.utils.TextUtil;
import com.obroto.home.robot.utils.Utils;

/**
 * The privacy terms asked for at the first start: the agreement's paragraphs, a link to its full
 * text, agree and disagree. It cannot be dismissed without choosing.
 */
public class PrivacyDialogFragment extends UniversalDialog {

    public PrivacyDialogFragment() {
        setDialogType(5);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setTitle(Utils.getString(R.string.user_agreement))
                .setHintTip1("\t\t\t\t" + TextUtil.generateTip1())
                .setHintTip2("\t\t\t\t" + TextUtil.generateTip2())
                .setHintTip3("\t\t\t\t" + Utils.getString(R.string.protocol_hint_tip_3))
                .setRightText(Utils.getString(R.string.ali_register_text_agree))
                .setLeftText(Utils.getString(R.string.ali_register_text_disagree))
                .setOnProtocolClick(() -> startActivity(new Intent(requireContext(), ProtocolActivity.class)));
    }
}
