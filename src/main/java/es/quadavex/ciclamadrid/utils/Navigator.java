/*
 * Opens the app's screens in one of two ways: it starts a separate Activity with an Intent, or it
 * swaps a Fragment into the R.id.content_fragment container of the calling FragmentActivity. The
 * Intent extras and Bundle argument keys set here are the only data handed to each screen, so they
 * must match the keys the receiving screens read. Fragment swaps go through changeFragment, which
 * replaces the current fragment, tags it "CURRENT_FRAGMENT" and pushes the change onto the
 * "ciclamadrid" back stack. The class keeps no per-instance state, so any instance can be used
 * from anywhere.
 */
package es.quadavex.ciclamadrid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.activities.CreatePlanVivenciaActivity;
import es.quadavex.ciclamadrid.activities.EditProfileActivity;
import es.quadavex.ciclamadrid.activities.ForgotPasswordActivity;
import es.quadavex.ciclamadrid.activities.LoginActivity;
import es.quadavex.ciclamadrid.activities.LoginRegisterActivity;
import es.quadavex.ciclamadrid.activities.PlanDateActivity;
import es.quadavex.ciclamadrid.activities.PlanExplainActivity;
import es.quadavex.ciclamadrid.activities.PlanImageActivity;
import es.quadavex.ciclamadrid.activities.PlanInviteActivity;
import es.quadavex.ciclamadrid.activities.PlanVisitPointsActivity;
import es.quadavex.ciclamadrid.activities.RecorridosActivity;
import es.quadavex.ciclamadrid.activities.RegisterActivity;
import es.quadavex.ciclamadrid.activities.ServicesActivity;
import es.quadavex.ciclamadrid.activities.SpecificServiceActivity;
import es.quadavex.ciclamadrid.activities.UserListActivity;
import es.quadavex.ciclamadrid.activities.WellcomeActivity;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.fragments.ActividadFragment;
import es.quadavex.ciclamadrid.fragments.BuscadorFragment;
import es.quadavex.ciclamadrid.fragments.CreatePlanVivenciaFragment;
import es.quadavex.ciclamadrid.fragments.ExperienciaFragment;
import es.quadavex.ciclamadrid.fragments.ExploradorFragment;
import es.quadavex.ciclamadrid.fragments.HomeFragment;
import es.quadavex.ciclamadrid.fragments.OpinionFragment;
import es.quadavex.ciclamadrid.fragments.ProfileFragment;
import es.quadavex.ciclamadrid.fragments.QuedadaFragment;
import es.quadavex.ciclamadrid.fragments.QuedadaUserListFragment;
import es.quadavex.ciclamadrid.fragments.ResultadosFragment;
import es.quadavex.ciclamadrid.fragments.RutaFragment;
import es.quadavex.ciclamadrid.fragments.UserListFragment;

import java.util.ArrayList;

public class Navigator
{

    /**
     * Single container id shared by every changeFragment call; the calling activity's layout must
     * contain a view with this id or the replace cannot find its container.
     */
    public static final int FRAGMENT_ID = R.id.content_fragment;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a context that is
     * not itself an Activity (for example an application or service context), so the flag is added
     * only in that case.
     */
    public void wellcome(Context context){
        Intent filterIntent = new Intent(context, WellcomeActivity.class);
        if (!(context instanceof Activity)) filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(filterIntent);
    }

    public void loginRegister(Context context){
        Intent filterIntent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(filterIntent);
    }

    public void login(Context context){
        Intent filterIntent = new Intent(context, LoginActivity.class);
        context.startActivity(filterIntent);
    }

    public void register(Context context){
        Intent filterIntent = new Intent(context, RegisterActivity.class);
        context.startActivity(filterIntent);
    }

    public void forgotPassword(Context context){
        Intent filterIntent = new Intent(context, ForgotPasswordActivity.class);
        context.startActivity(filterIntent);
    }

    public void main(Context context){
        main(context, false);
    }

    /**
     * The "fromNotification" extra is set only when the flag is true; when it is false the Intent
     * carries no such extra at all. The NEW_TASK flag follows the same rule as in wellcome.
     */
    public void main(Context context, boolean fromNotification){
        Intent filterIntent = new Intent(context, BaseActivity.class);
        if (fromNotification){
            filterIntent.putExtra("fromNotification", true);
        }
        if (!(context instanceof Activity)) filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(filterIntent);
    }

    public void openUrl(Context context, String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    public void home(FragmentActivity activity){
        home(activity, false);
    }

    /**
     * Arguments are attached only for the notification case, so a plain home call gives
     * HomeFragment no Bundle at all rather than an empty one.
     */
    public void home(FragmentActivity activity, boolean fromNotification){
        Fragment newFragment = new HomeFragment();
        if (fromNotification){
            Bundle args = new Bundle();
            args.putBoolean("fromNotification",true);
            newFragment.setArguments(args);
        }
        changeFragment(activity, newFragment);
    }

    public void buscador(FragmentActivity activity){
        Fragment newFragment = new BuscadorFragment();
        changeFragment(activity, newFragment);
    }

    /**
     * All five search filters travel as strings under their own keys; putString also accepts null,
     * so an unset filter reaches ResultadosFragment as a null value under its key.
     */
    public void resultados(FragmentActivity activity, String idCategoria, String idZona, String idTipoExplorador, String minDistancia, String maxDistancia){
        Fragment newFragment = new ResultadosFragment();
        Bundle args = new Bundle();
        args.putString("idCategoria", idCategoria);
        args.putString("idZona", idZona);
        args.putString("idTipoExplorador", idTipoExplorador);
        args.putString("minDistancia", minDistancia);
        args.putString("maxDistancia", maxDistancia);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    /**
     * Opens the route detail as a new BaseActivity, not as a fragment, and waits for a result. The
     * extras use the same keys as the rutaDetail fragment arguments, and the request code
     * Constants.CODE_RETURN_RECORRIDOS is what lets the caller's onActivityResult recognise this
     * return.
     */
    public void rutaDetailFromRecorridos(Activity activity, String itemId, String comesFrom){
        Intent filterIntent = new Intent(activity, BaseActivity.class);
        filterIntent.putExtra("itemId", itemId);
        filterIntent.putExtra("es.quadavex.ciclamadrid.ruta.fragment.comes.from", comesFrom);
        activity.startActivityForResult(filterIntent, Constants.CODE_RETURN_RECORRIDOS);
    }

    public void rutaDetail(FragmentActivity activity, String itemId, String comesFrom){
        Fragment newFragment = new RutaFragment();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("es.quadavex.ciclamadrid.ruta.fragment.comes.from", comesFrom);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void experienciaDetail(FragmentActivity activity, String itemId){
        Fragment newFragment = new ExperienciaFragment();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    /**
     * This overload passes the whole Explorador as a Parcelable under "item". The String overload
     * below passes only an id under "itemId", so the fragment receives one key or the other, never
     * both.
     */
    public void exploradorDetail(FragmentActivity activity, Explorador item){
        Fragment newFragment = new ExploradorFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void exploradorDetail(FragmentActivity activity, String item){
        Fragment newFragment = new ExploradorFragment();
        Bundle args = new Bundle();
        args.putString("itemId", item);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void quedadaDetail(FragmentActivity activity, String itemId){
        Fragment newFragment = new QuedadaFragment();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void quedadaUserList(FragmentActivity activity, String quedadaId){
        Fragment newFragment = new QuedadaUserListFragment();
        Bundle args = new Bundle();
        args.putString("quedadaId", quedadaId);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void opinionDetail(FragmentActivity activity, String idComentario, String tipoOpinion){
        Fragment newFragment = new OpinionFragment();
        Bundle args = new Bundle();
        args.putString("idComentario", idComentario);
        args.putString("tipoOpinion", tipoOpinion);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void servicesActivity(Context context){
        Intent filterIntent = new Intent(context, ServicesActivity.class);
        context.startActivity(filterIntent);
    }

    public void specificServiceActivity(Context context, int serviceType){
        Intent filterIntent = new Intent(context, SpecificServiceActivity.class);
        filterIntent.putExtra("com.service.type", serviceType);
        context.startActivity(filterIntent);
    }

    /**
     * The profile id goes under "com.profile.edit.id", the same key prefix the editProfile extras
     * use.
     */
    public void profile(FragmentActivity activity, String profileId){
        Fragment newFragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("com.profile.edit.id", profileId);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void actividad(FragmentActivity activity){
        Fragment newFragment = new ActividadFragment();
        changeFragment(activity, newFragment);
    }

    /**
     * The fragment variant passes both the user id and the list type. The Context overload further
     * down starts UserListActivity and puts only the type extra.
     */
    public void userList(FragmentActivity activity, String userId, int listType){
        Fragment newFragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putString("users.list.id", userId);
        args.putInt("users.list.type", listType);
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void createPlanVivenciaActivity(Context context){
        Intent filterIntent = new Intent(context, CreatePlanVivenciaActivity.class);
        context.startActivity(filterIntent);
    }

    /**
     * The caller's bundle becomes the fragment arguments as is. Unlike changeFragment, this adds
     * custom animations and an open transition, and it also pushes onto the "ciclamadrid" back
     * stack.
     */
    public void createPlanVivenciaFragment(FragmentActivity activity, Bundle bundle){

        // Same container id as FRAGMENT_ID, and the same tag and back-stack name as
        // changeFragment, so fragments added here and there can be found and popped the same way.
        Fragment newFragment = new CreatePlanVivenciaFragment();
        newFragment.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The anim ids are resources, not theme attributes, so they are passed as they are.
        transaction.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit);
        // The standard open transition is set as well as the custom animations.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.content_fragment, newFragment, "CURRENT_FRAGMENT").addToBackStack("ciclamadrid").commit();

    }

    /**
     * Static, so it needs no Navigator instance. The boolean result of resolveAttribute is not
     * checked, and with resolveRefs false the attribute is not followed through references; the
     * method returns whatever resourceId holds afterwards, which is 0 in a fresh TypedValue.
     */
    public static int getResourceIdFromCurrentThemeAttribute(FragmentActivity activity, int attribute){

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attribute, typedValue, false);

        return typedValue.resourceId;
    }

    /**
     * Builds the same CreatePlanVivenciaFragment as createPlanVivenciaFragment, but with an empty
     * Bundle instead of the caller's, and through plain changeFragment, so without the custom
     * animations or open transition.
     */
    public void plan(FragmentActivity activity){
        Fragment newFragment = new CreatePlanVivenciaFragment();
        Bundle args = new Bundle();
        newFragment.setArguments(args);
        changeFragment(activity, newFragment);
    }

    public void planDate(Context context){

        Intent filterIntent = new Intent(context, PlanDateActivity.class);
        context.startActivity(filterIntent);
    }

    public void planInvite(Context context){

        Intent filterIntent = new Intent(context, PlanInviteActivity.class);
        context.startActivity(filterIntent);
    }

    public void planExplainMore(Context context){

        Intent filterIntent = new Intent(context, PlanExplainActivity.class);
        context.startActivity(filterIntent);
    }

    public void planAddPhoto(Context context){

        Intent filterIntent = new Intent(context, PlanImageActivity.class);
        context.startActivity(filterIntent);
    }

    /**
     * The request code Constants.CODE_RETURN_SELECT_VISIT_POINTS identifies the returning result.
     * The current list of explorador ids is sent along so the picker can start from it.
     */
    public void planSelectVisitPoints(Activity activity, String routeId, String routeName, ArrayList<String> idsExplorador){

        Intent filterIntent = new Intent(activity, PlanVisitPointsActivity.class);
        filterIntent.putExtra("es.quadavex.ciclamadrid.plan.id", routeId);
        filterIntent.putExtra("es.quadavex.ciclamadrid.plan.name", routeName);
        filterIntent.putExtra("es.quadavex.ciclamadrid.plan.visit.points", idsExplorador);
        activity.startActivityForResult(filterIntent, Constants.CODE_RETURN_SELECT_VISIT_POINTS);
    }

    /**
     * Only listType is put on the Intent; the userId parameter is not passed to UserListActivity.
     */
    public void userList(Context context, int userId, int listType){
        Intent filterIntent = new Intent(context, UserListActivity.class);
        filterIntent.putExtra("users.list.type", listType);
        context.startActivity(filterIntent);
    }

    /**
     * Name, email and photo URL go as extras under "com.profile.edit.*" keys; userId is not put on
     * the Intent.
     */
    public void editProfile(Context context, String userId, String userName, String userEmail, String userPhotoUrl){
        Intent filterIntent = new Intent(context, EditProfileActivity.class);
        filterIntent.putExtra("com.profile.edit.name", userName);
        filterIntent.putExtra("com.profile.edit.email", userEmail);
        filterIntent.putExtra("com.profile.edit.photourl", userPhotoUrl);
        context.startActivity(filterIntent);
    }

    /**
     * The comesFrom value goes under the key that names the create-plan-vivencia flow, so
     * RecorridosActivity can tell where it was opened from.
     */
    public void recorridosActivity(Context context, String comesFrom){
        Intent filterIntent = new Intent(context, RecorridosActivity.class);
        filterIntent.putExtra("es.quadavex.ciclamadrid.comes.from.create.plan.vivencia", comesFrom);
        context.startActivity(filterIntent);
    }

    /**
     * replace removes whatever fragments sit in the container before adding the new one.
     * addToBackStack lets the Back button undo the swap. The tag lets findFragmentByTag locate the
     * visible fragment. commit() runs the transaction later, not at once, and throws
     * IllegalStateException if it is called after the activity has saved its state.
     */
    public void changeFragment(FragmentActivity activity, Fragment newFragment, String fragmentTag){
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(FRAGMENT_ID, newFragment, fragmentTag).addToBackStack("ciclamadrid").commit();
    }

    /**
     * Every fragment screen in this class except createPlanVivenciaFragment comes through here, so
     * they all share the "CURRENT_FRAGMENT" tag.
     */
    public void changeFragment(FragmentActivity activity, Fragment newFragment){
        changeFragment(activity, newFragment, "CURRENT_FRAGMENT");
    }

}
