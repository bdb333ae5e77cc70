/*
 * Adapts a list of Filiale objects to list rows showing a picture, the Ort as title and an info
 * block with street, house number and teaching times, reusing recycled rows through a ViewHolder
 * stored in the row's tag.
 */
package de.beltenex.fahrschulefahrwerk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltenex.fahrschulefahrwerk.R;
import de.beltenex.fahrschulefahrwerk.model.Filiale;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FilialeArrayAdapter extends ArrayAdapter<Filiale> {
	
	private final Context context;
	private final List<Filiale> filialen;
	
	private static class ViewHolder {
		ImageView iconImageView;
		TextView title;
		TextView info;
	}
	
	public FilialeArrayAdapter(Context context, List<Filiale> filialen) {
		// Rows come from getView inflating list_item_filialen, not from the layout handed to the
		// superclass here.
		super(context, R.layout.list_item_lehrer, filialen);
		this.context = context;
		this.filialen = filialen;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row is inflated only when no recycled one is offered; the holder kept in its tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_filialen, null);
			
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.lin_iv1);
			holder.title = (TextView) convertView.findViewById(R.id.lin_tv1);
			holder.info = (TextView) convertView.findViewById(R.id.lin_tv2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.iconImageView.setImageDrawable(filialen.get(position).getPicture());
		holder.title.setText(filialen.get(position).getOrt());
		
		// For example street "Hauptstr", number "5" and times "Mo 18 Uhr" give "Hauptstr 5", a
		// blank line, "Unterrichtszeiten:" and "Mo 18 Uhr" on separate lines.
		holder.info.setText(filialen.get(position).getStrasse()+" "
				+ filialen.get(position).getHausnummer()+"\n\n"
				+ "Unterrichtszeiten:"+"\n"
				+ filialen.get(position).getZeiten());
		
		return convertView;
	}
	
}
