/*
 * Lets the user pick a grade category and then loads that grade's subjects. Categories are fetched
 * in onResume and the subscriptions are cleared in onPause, so every return to the screen reloads
 * the list. Work runs on the io scheduler and results are delivered on the main thread, where they
 * update the adapter and progress bar. When a grade is chosen, its subjects are fetched; a
 * non-empty result stores the grade id and opens MainActivity, replacing this screen, while an
 * empty result shows a message and keeps the user here.
 */
package brinotra.com.studymate.splash.subjectSelector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import brinotra.com.studymate.R;
import brinotra.com.studymate.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Subject;
import unnamed.ToastHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SelectGradeActivity extends AppCompatActivity implements GradeAdapter.GradeSelectListener {

    ProgressBar progressBar;
    SubjectRepository repository;
    GradeAdapter adapter;
    CompositeDisposable disposables;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, because
        // requestFeature throws once content exists.
        this.getWindow().requestFeature(android.view.Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("SelectGradeActivity", "onCreate: can't hide toolbar ", e);
        }
        // Creates repository and disposables, which bindViewModel in onResume relies on, so this
        // must stay in onCreate.
        setupViews();
        setupRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SelectGradeActivity", "onResume: called");
        // Resubscribes on every resume, so categories are fetched again each time the screen comes
        // back to the foreground.
        bindViewModel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SelectGradeActivity", "onPause: called");
        // clear disposes the running subscriptions but keeps the CompositeDisposable usable, so
        // the next onResume can add to it again.
        unbindViewModel();
    }

    @Override
    public void onGradeSelected(int id, String name) {
        Log.d("SelectGradeActivity", "onGradeItemSelected: category with id " + id + " called , name = " + name);
        loadSubjects(id);
    }

    private void setupRecycler() {
        adapter = new GradeAdapter(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.select_grade_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupViews() {
        repository = new SubjectRepository(this);
        disposables = new CompositeDisposable();
        progressBar = (ProgressBar) findViewById(R.id.select_grade_progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void bindViewModel() {
        Log.d("SelectGradeActivity", "bindViewModel: called");
        disposables.add(repository.loadCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CategoryListResult>() {
                    @Override
                    public void onNext(CategoryListResult cat) {
                        Log.d("SelectGradeActivity", "bindViewModel onNext: called ");
                        updateView(cat);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SelectGradeActivity", "onError: called , can't bind view to model ", e);
                        progressBar.setVisibility(View.GONE);
                        // On a failed category load, the spinner is hidden and a network-problem
                        // message is shown; the list keeps its previous contents.
                        ToastHelper.showMessage(SelectGradeActivity.this, getCurrentFocus(), getString(R.string.network_problem));
                    }

                    @Override
                    public void onComplete() {
                        // The spinner is hidden on completion rather than in onNext, after the
                        // list has been filled.
                        progressBar.setVisibility(View.GONE);
                    }
                })
        );
    }

    private void runLayoutAnimation() {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animator_scale_out);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
        // This notifyDataSetChanged is the only refresh after setCategories, and it also makes the
        // scheduled layout animation play on the new items.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void unbindViewModel() {
        Log.d("SelectGradeActivity", "unBindViewModel: called");
        disposables.clear();
    }

    private void updateView(CategoryListResult result) {
        Log.d("SelectGradeActivity", "updateView: called");
        // Shows categories in reverse of the order the repository emits them; for example, [A, B,
        // C] is displayed as C, B, A.
        adapter.setCategories(reverseList(result.getCategories()));
        recyclerView.setHasFixedSize(true);
        runLayoutAnimation();
    }

    private List<Category> reverseList(List<Category> list) {

        // A null list becomes an empty one, so the adapter's size and get calls never see null.
        if (list == null)
            return new ArrayList<>();

        List<Category> reversed = new ArrayList<>();

        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }

        return reversed;
    }

    private void loadSubjects(final int id) {
        // The spinner stays visible until the subject request completes or fails.
        progressBar.setVisibility(View.VISIBLE);
        disposables.add(repository.fetchSubjects(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Subject>>() {
                    @Override
                    public void onNext(List<Subject> subjectList) {
                        Log.d("SelectGradeActivity", "onNext: getCourseByTagNamge " + subjectList.size());
                        // An empty list keeps the user on this screen with a message. This
                        // includes request failures, which the repository turns into an empty
                        // list.
                        if (subjectList.size() > 0) {
                            // The grade id is saved only when the grade actually has subjects, so
                            // an empty grade never becomes the stored selection.
                            AppUtils.setGradeCategoryId(SelectGradeActivity.this, id);
                            Intent intent = new Intent(SelectGradeActivity.this, MainActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the
                            // task and removes activities above it, instead of stacking a new
                            // copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastHelper.showMessage(SelectGradeActivity.this, getCurrentFocus(), "لیست درس خالیست");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SelectGradeActivity", "onError: called ", e);
                        // The spinner is hidden but no message is shown for errors that reach this
                        // point.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                    }
                })
        );
    }
}
