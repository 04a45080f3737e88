/*
 * Holds the views of one video row, the file-name text, the delete icon and the card, found once
 * by id when the row is created so that binding code can set them directly.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import androi.joy.kenyantv.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

class VideoHolder extends RecyclerView.ViewHolder {
    TextView txtFileName;
    ImageView delete;
    CardView mCardView;

    VideoHolder(View itemView) {

        super(itemView);
        txtFileName = itemView.findViewById(R.id.txt_videoFileName);
        delete= itemView.findViewById(R.id.delete);
        mCardView=itemView.findViewById(R.id.myCardView);
    }
}
