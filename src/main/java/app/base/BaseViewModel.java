/*
 * Common ViewModel supertype that bounds BaseVbActivity's model class.
 */
package app.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
