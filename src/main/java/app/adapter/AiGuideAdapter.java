/*
 * Fills a RecyclerView with guide cards, one for each integer id in the supplied list, and picks
 * an image, a title and a subtitle for each id. Ids 1 to 5 put their picture in the object image
 * view. Ids above 5 put it in the furniture image view, and only a furniture card at the last
 * position also shows an extra tip text. The list is kept by reference, so the caller owns it and
 * must notify the adapter after changing it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class AiGuideAdapter extends RecyclerView.Adapter<AiGuideAdapter.AiGuideHolder> {

    /**
     * Used only to resolve the title and subtitle string resources while binding.
     */
    private final Context context;
    /**
     * Created once from the context and reused for every inflated row.
     */
    private final LayoutInflater inflater;
    /**
     * Ordered guide ids, where adapter position i shows guideIds.get(i); the switch below
     * recognises the values 1 to 13.
     */
    private final List<Integer> guideIds;

    public AiGuideAdapter(Context context, List<Integer> guideIds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.guideIds = guideIds;
    }

    @NonNull
    @Override
    public AiGuideHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the root's layout params be resolved.
        View view = inflater.inflate(R.layout.recycler_ai_guide, viewGroup, false);
        return new AiGuideHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count follows the live list size, so an empty list yields no rows and no binds.
        return guideIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AiGuideHolder aiGuideHolder, int i) {
        // Returns early if the list is empty, so get(i) is never reached on an empty list.
        if (guideIds.size() <= 0) {
            return;
        }
        Integer guideId = guideIds.get(i);
        // The tip is reset to GONE on every bind because holders are recycled. Without this, a
        // holder that once showed the last furniture card would keep the tip at other positions.
        aiGuideHolder.furnitureTipText.setVisibility(View.GONE);
        // The split is at 5. For example, id 7 hides guideImage and shows furnitureImage, while id
        // 3 does the opposite.
        if (guideId > 5) {
            aiGuideHolder.guideImage.setVisibility(View.GONE);
            aiGuideHolder.furnitureImage.setVisibility(View.VISIBLE);
            // The tip appears only when this furniture card is the final position. For example,
            // with ids [1, 6, 8] only position 2 shows it, and if the last id is 5 or below no row
            // shows it.
            if (i == guideIds.size() -1) {
                aiGuideHolder.furnitureTipText.setVisibility(View.VISIBLE);
            }
        } else {
            // Ids of 5 or below, including 0 or negative values, take the object image layout.
            aiGuideHolder.guideImage.setVisibility(View.VISIBLE);
            aiGuideHolder.furnitureImage.setVisibility(View.GONE);
        }
        // Each case sets the image on whichever view was made visible above. Ids outside 1 to 13
        // match no case, so the image and both texts keep whatever the recycled holder last
        // showed.
        switch (guideId) {
            case 6:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_bed);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_bed_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_bed_subtitle));
                break;
            case 7:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_table);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_dining_table_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_dining_table_subtitle));
                break;
            case 8:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_sofa);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_sofa_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_sofa_subtitle));
                break;
            case 9:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_cabinet);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_cupboard_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_cupboard_subtitle));
                break;
            case 10:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_tea_table);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_tea_table_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_tea_table_subtitle));
                break;
            case 11:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_toilet);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_toilet_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_toilet_subtitle));
                break;
            case 12:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_carpet);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_carpet_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_carpet_subtitle));
                break;
            case 13:
                aiGuideHolder.furnitureImage.setImageResource(R.mipmap.img_ai_bed_table);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_furniture_bedside_table_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_furniture_bedside_table_subtitle));
                break;
            case 1:
                aiGuideHolder.guideImage.setImageResource(R.mipmap.img_ai_shoes);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_object_shoes_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_object_shoes_subtitle));
                break;
            case 2:
                aiGuideHolder.guideImage.setImageResource(R.mipmap.img_ai_socks);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_object_socks_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_object_socks_subtitle));
                break;
            case 3:
                aiGuideHolder.guideImage.setImageResource(R.mipmap.img_ai_wire);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_object_wires_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_object_wires_subtitle));
                break;
            case 4:
                aiGuideHolder.guideImage.setImageResource(R.mipmap.img_ai_chair);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_object_bar_chair_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_object_bar_chair_subtitle));
                break;
            case 5:
                aiGuideHolder.guideImage.setImageResource(R.mipmap.img_ai_weight_scale);
                aiGuideHolder.typeText.setText(context.getString(R.string.ai_object_weight_scales_title));
                aiGuideHolder.tipText.setText(context.getString(R.string.ai_object_weight_scales_subtitle));
                break;
        }
        onGuideBound(aiGuideHolder, i, guideId);
    }

    private void onGuideBound(@NonNull AiGuideHolder aiGuideHolder, int position, Integer item) {
    }

    /**
     * Caches the five views, which are looked up once per inflated row, so binding needs no
     * repeated findViewById.
     */
    static class AiGuideHolder extends RecyclerView.ViewHolder {
        ImageView guideImage, furnitureImage;
        TextView typeText, tipText, furnitureTipText;

        AiGuideHolder(@NonNull View itemView) {
            super(itemView);
            guideImage = itemView.findViewById(R.id.iv_ai_guide);
            furnitureImage = itemView.findViewById(R.id.iv_ai_guide_furniture);
            typeText = itemView.findViewById(R.id.tv_type_ai_guide);
            tipText = itemView.findViewById(R.id.tv_tip_ai_guide);
            furnitureTipText = itemView.findViewById(R.id.tv_furniture_tip);
        }
    }
}
