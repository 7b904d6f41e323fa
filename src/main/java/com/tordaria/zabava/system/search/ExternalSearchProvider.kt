/*
 * Content provider that answers system search-suggestion queries by running the app's search and
 * returning the results as a MatrixCursor of SearchManager suggestion columns. onCreate only loads
 * CorePreferences. The rest of the dependency graph is injected lazily on the first query, and
 * only once a discover-services response is stored, because the image server URL comes from it.
 * Insert, update and delete change nothing, and URIs outside the registered suggestion paths throw
 * UnsupportedOperationException.
 */
package com.tordaria.zabava.system.search

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import com.tordaria.zabava.TvApplication
import com.tordaria.zabava.interactors.auth.SessionInteractor
import com.tordaria.zabava.interactors.search.SearchInteractor
import com.tordaria.zabava.system.search.results.SearchResultsProvider
import com.tordaria.zabava.utils.CorePreferences
import io.reactivex.Maybe
import io.reactivex.functions.Function
import javax.inject.Inject
import ru.rt.video.app.api.interceptor.SessionIdInterceptor
import ru.rt.video.app.networkdata.data.SearchResponse
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import timber.log.Timber

@SuppressLint("Registered")
class ExternalSearchProvider : ContentProvider() {
    @Inject
    lateinit var searchInteractor: SearchInteractor
    @Inject
    lateinit var schedulers: RxSchedulersAbs
    @Inject
    lateinit var sessionIdInterceptor: SessionIdInterceptor
    @Inject
    lateinit var sessionInteractor: SessionInteractor
    @Inject
    lateinit var corePreferences: CorePreferences

    /**
     * Set after the first injection, so later queries skip initComponents and inject.
     */
    private var dependenciesInjected = false

    /**
     * Matches the suggestion path with or without a trailing query segment. Both map to
     * SEARCH_SUGGEST, and any other URI yields NO_MATCH.
     */
    private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST)
        addURI(AUTHORITY, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST)
    }

    /**
     * Lazy, so it is built on the first suggestion query, after the isSet check has passed.
     */
    private val searchResultProvider: SearchResultsProvider by lazy {
        SearchResultsProvider(context, imageUrl)
    }

    /**
     * Read once and cached. query only reaches it after confirming that discoverServicesResponse
     * is set.
     */
    private val imageUrl: String by lazy { corePreferences.discoverServicesResponse.get().imgServerUrl }

    override fun onCreate(): Boolean {
        // The field is assigned by hand because full injection is deferred, and query needs
        // corePreferences before the graph exists.
        corePreferences = CorePreferences.get(context as TvApplication)
        return true
    }

    override fun query(itemUri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // Without a stored discover-services response there is no image URL, so the query returns
        // null instead of searching.
        if (corePreferences.discoverServicesResponse.isSet()) {
            if (!dependenciesInjected) {
                (context as TvApplication).apply {
                    // Components are initialised before tvComponent() is used to inject this
                    // provider.
                    initComponents()
                    tvComponent().inject(this@ExternalSearchProvider)
                }
                dependenciesInjected = true
                Timber.d("Injected dependencies")
            } else {
                Timber.d("Dependencies are already injected, skipping")
            }
            when (uriMatcher.match(itemUri)) {
                SEARCH_SUGGEST -> {
                    // The first selection argument is the search text. A missing argument or a
                    // null array becomes an empty query.
                    val query = selectionArgs?.getOrNull(0) ?: ""
                    // The literal "dummy" query returns null without running a search.
                    if (query == DUMMY_QUERY) {
                        return null
                    }
                    Timber.d("uri queried: $itemUri")
                    Timber.d("search query: $query")
                    val columnNames = arrayOf(
                        BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_TEXT_2,
                        SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                        SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
                        SearchManager.SUGGEST_COLUMN_IS_LIVE,
                        SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
                        SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
                        SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE,
                        SearchManager.SUGGEST_COLUMN_RATING_STYLE,
                        SearchManager.SUGGEST_COLUMN_RATING_SCORE,
                        SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                        SearchManager.SUGGEST_COLUMN_DURATION,
                        SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
                    )
                    // blockingGet holds the calling thread until search(query, 0, 100) finishes.
                    // After an error the Maybe is empty, so populateCursor receives null.
                    val cursor = MatrixCursor(columnNames)
                    // Falls back to an empty result when the search fails
                    searchResultProvider.populateCursor(cursor, searchInteractor.search(query, 0, 100).toMaybe()
                        .onErrorResumeNext(Function<Throwable, Maybe<SearchResponse>> { Maybe.empty() })
                        .blockingGet())
                    return cursor
                }
            }
            // Reached for any URI the matcher does not map to SEARCH_SUGGEST.
            throw UnsupportedOperationException("Unknown uri: $itemUri")
        } else {
            Timber.e("Services weren't discovered, cannot search anything")
            return null
        }
    }

    /**
     * Insert returns null, and update and delete report zero rows, so no write reaches any data.
     */
    override fun insert(itemUri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * Matched URIs get the suggestion MIME type, and unknown ones throw, the same way query treats
     * them.
     */
    override fun getType(itemUri: Uri): String? {
        return when(uriMatcher.match(itemUri)) {
            SEARCH_SUGGEST ->
                SearchManager.SUGGEST_MIME_TYPE
            else ->
                throw UnsupportedOperationException("Unknown uri: $itemUri")
        }
    }

    companion object {
        /**
         * UriMatcher only matches URIs whose authority equals this value.
         */
        private const val AUTHORITY = "ru.rt.video.app.tv"
        private const val SEARCH_SUGGEST = 1
        private const val DUMMY_QUERY = "dummy"
    }
}
