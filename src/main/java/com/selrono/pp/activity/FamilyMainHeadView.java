/*
 * Header view for the family main screen that shows either the user's family card or a no-family
 * layout, chosen by whether setFamilyData receives a wrapper with a family. The card shows face,
 * name, influence, a level icon derived from influence, rank, owner name and a grid of member
 * heads. The users list is handed to FamilyMemberHeadAdapter in initView and refilled in place,
 * followed by notifyDataSetChanged. Tapping a member head opens that person's profile, and tapping
 * the card opens FamilyInfoActivity using the family id kept in the card's tag.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.adapter.FamilyMemberHeadAdapter;
import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.family.FamilyLevelDo;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMainHeadView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    RelativeLayout layout_go_family;
    RelativeLayout layout_my_family_info;
    ImageView image_family_head;
    ImageView image_family_level;
    TextView text_family_name;
    TextView text_family_effect;
    TextView text_family_creator;
    TextView family_rank;
    GridViewForScrollView grid_family_member;
    RelativeLayout layout_none_family;
    TextView btn_change;

    FamilyMemberHeadAdapter adapter;
    /**
     * Created once and passed to the adapter; setFamilyData clears and refills this same instance
     * rather than assigning a new list.
     */
    private List<FamilyUserWrap> users = new ArrayList<>();

    BaseActivity activity;

    public FamilyMainHeadView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        inflate(activity, R.layout.pp_family_main_rank_head, this);
        initView();
    }


    private void initView() {

        layout_go_family = (RelativeLayout) findViewById(R.id.layout_go_family);

        layout_my_family_info = (RelativeLayout) findViewById(R.id.layout_my_family_info);
        image_family_head = (ImageView) findViewById(R.id.image_family_head);
        image_family_level = (ImageView) findViewById(R.id.image_family_level);

        text_family_name = (TextView) findViewById(R.id.text_family_name);
        text_family_effect = (TextView) findViewById(R.id.text_family_effect);
        text_family_creator = (TextView) findViewById(R.id.text_family_creator);
        family_rank = (TextView) findViewById(R.id.family_rank);
        grid_family_member = (GridViewForScrollView) findViewById(R.id.grid_family_member);
        adapter = new FamilyMemberHeadAdapter(activity, users);
        grid_family_member.setAdapter(adapter);
        grid_family_member.setOnItemClickListener(this);


        layout_none_family = (RelativeLayout) findViewById(R.id.layout_none_family);
        btn_change = (TextView) findViewById(R.id.btn_change);

        layout_go_family.setOnClickListener(this);
        btn_change.setOnClickListener(this);


    }

    public void setFamilyData(FamilyWrap wrap) {
        if (wrap != null && wrap.getFamily() != null) {
            FamilyDo familyDo = wrap.getFamily();
            // The family id is kept as the tag so onClick can read it back with toString and
            // Integer.valueOf; it is set only in this family branch.
            layout_go_family.setTag(familyDo.getId());

            layout_my_family_info.setVisibility(View.VISIBLE);
            layout_none_family.setVisibility(View.GONE);

            GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), familyDo.getFface(), image_family_head, R.drawable.photo_default);

            text_family_name.setText(familyDo.getFnick());
            text_family_effect.setText("影响力：" + familyDo.getExp());

            // The level is derived from experience, the same value shown as influence, and only
            // its level number picks the icon.
            FamilyLevelDo levelDo = PPUtil.getFamilyLevelByExp(familyDo.getExp());
            PPUtil.setFamilyImage(image_family_level, levelDo.getLevel());

            // The rank label is hidden when the position is null or zero and otherwise shows the
            // number as text.
            if (NumericUtil.isNullOr0(wrap.getPosition()))
                family_rank.setVisibility(View.GONE);
            else {
                family_rank.setVisibility(View.VISIBLE);
                family_rank.setText("" + wrap.getPosition());
            }

            UserDo owner = wrap.getOwner();
            if (owner != null) text_family_creator.setText("族长：" + owner.getNick());
            else text_family_creator.setText("族长：XXX");


            // users is rebuilt only when the member list is non-empty; otherwise the grid keeps
            // whatever it showed before.
            if (wrap.getMembers() != null && wrap.getMembers().size() > 0) {
                users.clear();
                List<FamilyUserWrap> wraps = wrap.getMembers();

                // The family owner is moved to the front of the list
                FamilyUserWrap userWrap = null;
                int size = wraps.size();
                // The match compares the family's uid with each member's uid; the owner entry is
                // removed from the list getMembers returned, so it is not added twice below.
                for (int i = 0; i < size; i++) {
                    if (familyDo.getUid() == wraps.get(i).getMember().getUid()) {
                        userWrap = wraps.get(i);
                        wraps.remove(i);
                        break;
                    }
                }
                if (userWrap != null)
                    users.add(userWrap);
                // With 10 members left after the owner is taken out, the owner plus the first 8
                // are shown; with exactly 9 left, the owner plus all 9 are shown.
                if (wraps.size() > 9)
                    users.addAll(wraps.subList(0, 8));
                else users.addAll(wraps);
                adapter.notifyDataSetChanged();
            }
        } else {
            layout_my_family_info.setVisibility(View.GONE);
            layout_none_family.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes users, so index 0 is the owner whenever the owner was found.
        FamilyUserWrap userWrap = users.get(position);
        if (userWrap.getUser() != null) {
            // Opens the user's own profile screen when the tapped uid equals the signed-in user's
            // uid, and the other-user profile screen otherwise.
            Intent go_Intent = new Intent(activity, userWrap.getUser().getUid() == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
            go_Intent.putExtra("From", 106);
            go_Intent.putExtra("Uid", userWrap.getUser().getUid());
            go_Intent.putExtra("Fuid", userWrap.getUser().getUid());
            activity.startActivity(go_Intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_go_family:
                Intent go_Intent = new Intent(activity, FamilyInfoActivity.class);
                // The card only becomes visible in setFamilyData's family branch, which is also
                // where the tag is set.
                go_Intent.putExtra("familyId", Integer.valueOf(v.getTag().toString()));
                activity.startActivity(go_Intent);
                break;
        }
    }
}
