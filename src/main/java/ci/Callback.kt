package ci

import com.iqiyi.kepler.utils.KeplerException

/** The answer of one push channel request: its result, or the failure. */
interface Callback<T> {

	fun onSuccess(result: T)

	fun onFailure(error: KeplerException)
}
