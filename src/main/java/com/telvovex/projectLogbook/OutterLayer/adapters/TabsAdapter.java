/*
 * Supplies the two pages of a tab pager, notes first and catalog second, with titles read from
 * string resources. Each fragment is created once in the constructor and the same instance is
 * returned whenever its page is asked for.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvovex.projectLogbook.OutterLayer.Views.CatalogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.NotesFragment;
import com.telvovex.projectLogbook.R;

public class TabsAdapter extends FragmentPagerAdapter {

    /**
     * The literal titles are replaced in the constructor, so the shown titles come from resources.
     */
    private String[] titles = {"Notas","Catalogo"};

    public NotesFragment notasFragment;
    public CatalogFragment catalogoFragment;
    private Bundle savedArgs;

    public TabsAdapter(FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager);

        notasFragment = new NotesFragment();
        catalogoFragment = new CatalogFragment();

        titles[0] = context.getResources().getString(R.string.notas_tab_title);
        titles[1] = context.getResources().getString(R.string.catalogo_tab_title);
    }


    @Override
    public int getCount() {
        // Fixed at two, matching titles and the two branches of getItem.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0){
            return notasFragment;
        } else if(position == 1){

            // Call setSavedArgs before page 1 is requested. Otherwise setArguments is skipped.
            if(savedArgs != null){
                catalogoFragment.setArguments(savedArgs);
            }
            return catalogoFragment;
        }
        // Any position other than 0 or 1 gets null.
        return null;
    }

    /**
     * Only stores the bundle; it reaches catalogoFragment on the next getItem(1).
     */
    public void setSavedArgs(Bundle savedArgs) {
        this.savedArgs = savedArgs;
    }

}
